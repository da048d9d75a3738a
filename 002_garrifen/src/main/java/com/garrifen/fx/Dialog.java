/*
 * Builds small window-modal, borderless JavaFX dialogs. Each has a title strip with a close
 * button, a center pane that can be swapped, and a bottom row of confirm and cancel buttons.
 * showPayDialog fills one with a price message, a password field and a hidden progress indicator.
 * Confirming runs the payment off the FX thread and hands the result back through
 * Platform.runLater to onPayResultEvent, which closes the pay dialog, shows the outcome in a
 * message dialog and then reloads the source page. These steps share the static dialog field, so
 * showPayDialog has to run before onPayResultEvent.
 */
package com.garrifen.fx;

import com.garrifen.videoplayer.listener.PayResultEvent;
import com.garrifen.videoplayer.listener.WindowDragListener;
import com.garrifen.videoplayer.model.Video;
import com.garrifen.videoplayer.util.ResourceUtil;
import com.garrifen.videoplayer.util.VideoUtil;
import com.garrifen.videoplayer.view.WebPane;

import javafx.application.Platform;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.PasswordField;
import javafx.scene.control.ProgressIndicator;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.Window;

/**
 * fx模态对话框
 * 
 */
public class Dialog extends Stage {
    /**
     * Result codes returned by showMessageDialog, one for each of the three buttons that can close
     * it.
     */
    public static int CANCEL_OPTION = 1;
    public static int SURE_OPTION = 2;
    public static int CLOSE_OPTION = 3;
    /**
     * Most recent pay dialog opened by showPayDialog; onPayResultEvent reads it to close that
     * dialog and to find the owner for the result message.
     */
    static Dialog dialog;

    private BorderPane fxRoot = new BorderPane();
	private HBox titlePane;
	private Pane fxContentPane;
	private Pane fxButtonPane;
	/**
	 * Set by a message dialog's button handlers just before closing, and left at 0 if the dialog
	 * closes any other way.
	 */
	int option;
	Button closeBtn,sureButton,cancelButton;

    /**
     * The center starts as whatever createFxConetentPane returns, which is null here, so callers
     * supply content through setFxContentPane. Modality, owner and style are set before the stage
     * is ever shown, since a Stage accepts them only then.
     */
    public Dialog(Window owner) {
    	titlePane = new HBox();
    	titlePane.setId("titlePane");
    	titlePane.setAlignment(Pos.TOP_RIGHT);
    	closeBtn = createButton("closeButton");
    	HBox.setMargin(closeBtn, new Insets(0,8,10,5));
    	titlePane.getChildren().add(closeBtn);
    	titlePane.setPrefHeight(35);
    	titlePane.setPrefWidth(325);
    	
        WindowDragListener.makeDragable(titlePane,this);
    	fxButtonPane = createButtonPane();
    	
    	fxRoot.setTop(titlePane);
    	fxRoot.setCenter(fxContentPane=createFxConetentPane());
    	fxRoot.setBottom(fxButtonPane);
    	
    	fxRoot.setId("fxRoot");
    	fxRoot.setPadding(new Insets(5));
    	fxRoot.getStylesheets().addAll(ResourceUtil.getCssURLString("PayDialog.css"));
    	// Preferred size works out to 328 by 198 pixels.
    	fxRoot.setPrefSize(324+4, 194+4);
        
        initModality(Modality.WINDOW_MODAL);
        initOwner(owner);
        initStyle(StageStyle.TRANSPARENT);
        setScene(new Scene(fxRoot));
    }
    
    /**
     * Builds the pay dialog, wires its buttons and blocks in showAndWait until it closes, so it
     * has to be called on the FX application thread. The new dialog replaces any earlier one in
     * the static field.
     */
    public static void showPayDialog(final Video video,Window owner,final WebPane sourcePage){
    	dialog = new Dialog(owner);
    	
    	// The progress indicator is stacked above the form but stays hidden until a payment
    	// starts.
    	final StackPane contenPane = new StackPane();
    	VBox defaultPane = new VBox();
    	defaultPane.setSpacing(18);
    	Label textLabel = new Label("您好，继续观看此视频需要支付￥"+video.getPrice()+"元");
    	textLabel.setPrefHeight(30);
    	
	    HBox inputBox = new HBox();
	    final Label pswdLabel = new Label("支付密码:");
	    final PasswordField pswdField = new PasswordField();
	    inputBox.getChildren().addAll(pswdLabel,pswdField);
	    defaultPane.getChildren().addAll(textLabel,inputBox);
	    defaultPane.setStyle("-fx-background-color:#ffffff;-fx-padding:20px");
	    
	    final ProgressIndicator progressIndicator = new ProgressIndicator();
	    progressIndicator.setPrefSize(50, 50);
	    progressIndicator.setVisible(false);
	    contenPane.getChildren().addAll(defaultPane,progressIndicator);
	    
	    dialog.setFxContentPane(contenPane);
	    
	    // Shared by the confirm button and by Enter in the password field. It shows the spinner
	    // and disables the confirm button so that button can't start a second payment while one
	    // runs. VideoUtil.pay then runs on a new thread, so the FX thread, which keeps serving
	    // this dialog, is not held up by the call.
	    EventHandler<ActionEvent> suerAction = new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
				progressIndicator.setVisible(true);
				progressIndicator.toFront();
            	dialog.sureButton.setDisable(true);
            	pswdLabel.setDisable(true);
				new Thread(){
					public void run() {
						final PayResultEvent e = VideoUtil.pay(pswdField.getText(), video.getId(),sourcePage);
						// dialogs can only be created and shown on the FX application thread
						Platform.runLater(new Runnable() {
							public void run() {
								onPayResultEvent(e);
							}
						});
					}
				}.start();
			}
		};
	    pswdField.setOnAction(suerAction);
	    dialog.sureButton.setOnAction(suerAction);
	    // Cancel and close both just close the dialog without paying.
	    dialog.cancelButton.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
					dialog.close();
			}
		});
	    dialog.closeBtn.setOnAction(new EventHandler<ActionEvent>() {
			public void handle(ActionEvent event) {
					dialog.close();
			}
		});
	    dialog.showAndWait();
    }
    
    /**
     * Runs on the FX thread through runLater. Closing the pay dialog ends its showAndWait. The
     * event's own message is appended to a success or failure prefix.
     */
    public static void onPayResultEvent(final PayResultEvent e){
    	if(dialog!=null){
    		dialog.close();
    	}
    	// The pay dialog's showAndWait is still on the stack here, and on Linux (GTK) no runLater
    	// task runs until that loop has ended, so the result dialog is opened by a later task.
    	Platform.runLater(new Runnable() {
    		public void run() {
    	if(e.isSuccess()){
    		showMessageDialog("支付成功！"+e.getMessage(), dialog.getOwner());
    	}else{
    		showMessageDialog("支付失败！"+e.getMessage(), dialog.getOwner());
    	}
    	// showMessageDialog blocks until the user dismisses the message, so the source page
    	// reloads only after that.
    	e.getSourcePage().reload();
    		}
    	});
    }
    
    /**
     * Shows a message with confirm and cancel buttons and returns the constant of the button that
     * closed it, or 0. The local dialog shadows the static field, so the pay dialog reference is
     * left alone. Handlers are attached in a runLater task, which runs once showAndWait's nested
     * loop is processing events.
     */
    public static int showMessageDialog(String message,Window owner){
        final Dialog dialog = new Dialog(owner);
    	VBox contentPane = new VBox();
    	Label textLabel = new Label(message);
    	textLabel.setPrefHeight(35);
	    textLabel.setTextFill(Color.BLACK);
    	contentPane.getChildren().addAll(textLabel);
	    contentPane.setStyle("-fx-background-color:#ffffff;-fx-padding:20px");

	    dialog.setFxContentPane(contentPane);
    	
	    Platform.runLater(new Runnable() {
			public void run() {
				dialog.sureButton.setOnAction(new EventHandler<ActionEvent>() {
					public void handle(ActionEvent event) {
							dialog.option = SURE_OPTION;
							dialog.close();
					}
				});
				dialog.cancelButton.setOnAction(new EventHandler<ActionEvent>() {
					public void handle(ActionEvent event) {
							dialog.option = CANCEL_OPTION;
							dialog.close();
					}
				});
				dialog.closeBtn.setOnAction(new EventHandler<ActionEvent>() {
					public void handle(ActionEvent event) {
							dialog.option = CLOSE_OPTION;
							dialog.close();
					}
				});
			}
		});     
	    dialog.showAndWait();
        // Read after showAndWait returns, so it holds the value set by whichever button closed the
        // dialog.
        return dialog.option;
    }
    
    /**
     * Returns null, which leaves the center empty until setFxContentPane is called.
     */
    public VBox createFxConetentPane(){
    	return null;
    }
    
    /**
     * The confirm and cancel buttons are kept in fields so the static show methods can attach
     * handlers to them; the row aligns them to the right.
     */
    private HBox createButtonPane(){
    	HBox buttonBox = new HBox();
    	sureButton = new Button("确定");
    	cancelButton = new Button("取消");
    	sureButton.setPrefSize(53, 24);
    	cancelButton.setPrefSize(53, 24);
    	buttonBox.getChildren().addAll(sureButton,cancelButton);
    	buttonBox.setAlignment(Pos.CENTER_RIGHT);
    	buttonBox.setSpacing(7);
    	buttonBox.setPadding(new Insets(5,20,15,0));
    	return buttonBox;
    }
    
    public Button createButton(String id){
    	Button b = new Button();
    	b.setId(id);
    	return b;
    }
    
    public Pane getFxContentPane() {
		return fxContentPane;
	}

	/**
	 * The field changes at once, but the visible center is swapped in a later FX task. Until that
	 * task runs, getFxContentPane can return a pane that is not yet on screen.
	 */
	public void setFxContentPane(final Pane fxContentPane) {
		this.fxContentPane = fxContentPane;
		Platform.runLater(new Runnable() {
			public void run() {
				fxRoot.setCenter(fxContentPane);
			}
		});
	}

	public static void main(String[] args){
	}
}
