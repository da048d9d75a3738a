/*
 * Shows a clickable placeholder for an image that is fetched on demand. A click swaps the button
 * for a loading animation and runs DownloadLogoUtil.checkDownloadJietu on the stored URL through
 * CallThread. When the future completes without a cause, the returned string is used as an image
 * file path and its image replaces the animation.
 */
package org.renleza.ui.compon;

import renravan.util.SwingUtil;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.MouseEvent;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;

import org.renleza.ui.util.CallFuture;
import org.renleza.ui.util.CallFutureListener;
import org.renleza.ui.util.CallThread;
import org.renleza.util.DownloadLogoUtil;

public class DownLoadImageComponent extends JComponent {
    
    private static final long serialVersionUID = 5498664316205783137L;
    
    private String imageUrl = null;
    
    @SuppressWarnings("serial")
    public DownLoadImageComponent(final String url) {
        this.imageUrl  = url;
        this.setOpaque(false);
        
        this.setLayout(new FlowLayout( FlowLayout.LEFT,0,0));
        
        final JButton button = new JButton(new ImageIcon("flower/info/image/chat/dianji.png"));
        button.addMouseListener( new ShowHandCursorMouseListener(){
            
            @Override
            public void mouseClicked(MouseEvent e) {
                // The listener's own click handling runs first, then the download starts.
                super.mouseClicked(e);
                DownLoadImageComponent.this.downLoad();
            }
            
        });
        SwingUtil.buttonHandler(button);
        this.add(button);
        this.setMinimumSize(new Dimension(100,100));
    }

    protected void downLoad() {
        // Clears the current children, so the button is replaced by the loading animation.
        this.removeAll();
        this.add(new JLabel(new ImageIcon("flower/info/image/chat/downloading.gif")));
        // invalidate then validate lays out the swapped child at once rather than on a later
        // layout pass.
        this.invalidate();
        this.validate();
        
        final CallFuture<String> future = new CallThread<String>( new Callable<String>(){

            @Override
            public String call() throws Exception {   
                return DownloadLogoUtil.checkDownloadJietu(imageUrl);
            }
        }).startAsFuture();
        
        future.addCallFutureListener(new CallFutureListener<String>(){

            @Override
            public void operationComplete(String o) {
                // On failure nothing is replaced, so the loading animation stays shown.
                if (future.getCause() == null) {
                    DownLoadImageComponent.this.removeAll();
                    DownLoadImageComponent.this.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
                    // The result is passed to ImageIcon as a file name, so the download call must
                    // return a local path.
                    DownLoadImageComponent.this.add(new JLabel(new ImageIcon(o)));
                    DownLoadImageComponent.this.invalidate();
                    DownLoadImageComponent.this.validate();
                }
            }
            
        });
    }

}
