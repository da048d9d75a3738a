/*
 * Builds one playlist row: a title label with a play-state icon, and a status label showing
 * preview, completion or download percent. Two static fields track the selected row and the
 * playing row across all rows. Their setters restyle both the old and the new row, so only one row
 * of each kind is highlighted. A double-click on the title, or the menu's play item, hands the
 * video to the PlayerPane. Other menu items remove this row or every row from the parent pane and
 * from VideoUtil's list data, then write that list back.
 */
package com.garrifen.videoplayer.view;

import com.garrifen.videoplayer.luancher.ActionMenuItem;
import com.garrifen.videoplayer.model.PlayListElement;
import com.garrifen.videoplayer.model.Video;
import com.garrifen.videoplayer.util.ResourceUtil;
import com.garrifen.videoplayer.util.VideoUtil;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.Label;
import javafx.scene.control.MenuItem;
import javafx.scene.control.Tooltip;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.stage.WindowEvent;

/**
 * 此类声明了每一项播放列表子项的创建和交互、外观等
 */
public class PlayListCell extends HBox implements EventHandler<MouseEvent> {
    /** 当前选中的播放项 */
    private static PlayListCell selectedCell;
    /** 当前正在播放的播放项 */
    private static PlayListCell playingCell;

    static final Color plainTextColor = Color.rgb(175, 175, 175);
    static final Color selectedTextColor = Color.rgb(125, 184, 74);

    /** 此播放项所代表的播放数据对象 */
    private PlayListElement element;

    private Label titleLabel;
    private Label statusLabel;
    private Rectangle emptyIcon;
    private ImageView playingIcon;
    private Video video;

    private PlayerPane playerPane;

    private ContextMenu menu;

    public PlayListCell(final PlayListElement element, PlayerPane playerPane) {
        this.element = element;
        this.playerPane = playerPane;
        this.video = element.getVideo();
        titleLabel = new Label(video.getTitle());
        statusLabel = new Label("");
        playingIcon = new ImageView(ResourceUtil.getImageURLString("basic-arrow.png"));
        // The transparent placeholder matches the arrow's size, so the title text does not shift
        // when the two graphics are swapped.
        emptyIcon = new Rectangle(playingIcon.getImage().getWidth(),
                playingIcon.getImage().getHeight());
        emptyIcon.setFill(Color.TRANSPARENT); // 设置为透明的空图标

        titleLabel.setPrefWidth(100);
        statusLabel.setPrefWidth(40);
        this.getChildren().addAll(titleLabel, statusLabel);

        // Reads the static playing and selected cells, so a newly built row at once matches the
        // current state.
        updateTitle();

        updateStatus();

        // Only the title label listens for clicks, so clicks on the status label neither select
        // nor play.
        titleLabel.addEventHandler(MouseEvent.MOUSE_CLICKED, this);// 注册标题的鼠标点击监听
        statusLabel.setTextFill(plainTextColor); // 状态文本显示颜色

        titleLabel.setContextMenu(createPopupMenu());

        titleLabel.setTooltip(new Tooltip(
                new StringBuilder("标题:").append(video.getTitle()).append("\n作者:")
                        .append(video.getAuthor()).toString()));
    }

    /**
     * 创建播放项的弹出菜单
     */
    public ContextMenu createPopupMenu() {

        EventHandler<ActionEvent> ah = new EventHandler<ActionEvent>() {
            public void handle(ActionEvent event) {
                // Actions are chosen by the item's text. These strings must match the
                // ActionMenuItem labels below, and the "重新播放" rename done in onShowing.
                String name = ((ActionMenuItem) event.getSource()).getText();
                if (name.equals("播放") || name.equals("重新播放")) {
                    playerPane.setPlayTask(element.getVideo(), element.isPreview());
                } else if (name.equals("删除此记录")) {
                    // 同时删除视图和数据层
                    ((Pane) PlayListCell.this.getParent()).getChildren()
                            .remove(PlayListCell.this);
                    // The element is removed from the shared list data, then the whole list is
                    // written back so the saved playlist stays in step with the view.
                    VideoUtil.getListData().remove(element);
                    VideoUtil.writeListData(VideoUtil.getListData());
                    // The player is reset only when the removed row is the one playing.
                    if (PlayListCell.this == playingCell) {// 如果删除的是正在播放的项，重置播放器
                        playerPane.resetFaceByNoTask();
                    }
                } else if (name.equals("清空播放列表")) {// 视图和数据都清空
                    ((Pane) PlayListCell.this.getParent()).getChildren().clear();
                    VideoUtil.getListData().clear();
                    VideoUtil.writeListData(VideoUtil.getListData());
                    playerPane.resetFaceByNoTask();
                }
            }
        };

        // The menu is kept in a field so the onShowing handler can rename its first item.
        menu = new ContextMenu(new MenuItem[] {new ActionMenuItem("播放", ah),
                new ActionMenuItem("删除此记录", ah), new ActionMenuItem("清空播放列表", ah)});

        menu.setOnShowing(new EventHandler<WindowEvent>() {// 显示即设为选中，并更新菜单的相关属性
            public void handle(WindowEvent event) {
                setSelectedCell(PlayListCell.this);// 设为选中状态的当前项
                // For example, if this row is the playing cell, the first item reads "重新播放" and
                // still starts playback through the same branch.
                menu.getItems().get(0).setText(
                        playingCell == PlayListCell.this ? "重新播放" : "播放");
            }
        });

        return menu;

    }

    /**
     * 刷新显示此播放项标题
     */
    public void updateTitle() {
        if (this == playingCell) {
            titleLabel.setGraphic(playingIcon);
        } else {
            titleLabel.setGraphic(emptyIcon);
        }

        if (this == selectedCell) {
            titleLabel.setTextFill(selectedTextColor);
        } else {
            titleLabel.setTextFill(plainTextColor);
        }
    }

    public Label getTitleLabel() {
        return titleLabel;
    }

    /**
     * 更新状态显示的文本信息（下载完成预览状态等）
     */
    public void updateStatus() {
        boolean preview = element.isPreview();
        String status = null;
        if (preview) {
            status = "试看";
        } else {
            if (video.isDownloadCompleted()) {
                status = "完成";
            } else {
                // A zero total size skips the division and shows "%0" until a size is known.
                if (video.getTotalSize() == 0) {
                    status = "%0";
                } else {
                    // For example, 512 bytes downloaded of 2048 passes 0.25 to formatPercent.
                    status = VideoUtil.formatPercent(
                            (double) video.getDownedSize() / video.getTotalSize());
                }
            }
        }
        statusLabel.setText(status);
    }

    protected void layoutChildren() {
        super.layoutChildren();
    }

    public PlayListElement getElement() {
        return element;
    }

    public void setElement(PlayListElement element) {
        this.element = element;
    }

    /**
     * 双击播放视频，单击设为选中
     */
    public void handle(MouseEvent e) {
        if (e.getButton() == MouseButton.PRIMARY) {
            // A double-click first arrives as a click with count 1, so the row is selected on the
            // first click and plays on the second.
            if (e.getClickCount() == 2) {
                PlayListElement element = getElement();
                playerPane.setPlayTask(element.getVideo(), element.isPreview());
            } else if (e.getClickCount() == 1) {
                setSelectedCell(PlayListCell.this);// 设置选中
            }
        }
    }

    public static PlayListCell getSelectedCell() {
        return selectedCell;
    }

    public static void setSelectedCell(PlayListCell selectedCell) {
        PlayListCell old = PlayListCell.selectedCell;
        // The static field is assigned before the old row is refreshed, so the old row's
        // updateTitle sees itself as no longer selected and reverts to the plain colour.
        PlayListCell.selectedCell = selectedCell;
        if (old != null) {
            old.updateTitle();
        }
        // The argument must not be null, since updateTitle is called on it.
        selectedCell.updateTitle();
    }

    public static PlayListCell getPlayingCell() {
        return playingCell;
    }

    public static void setPlayingCell(PlayListCell playingCell) {
        PlayListCell old = PlayListCell.playingCell;
        // Same ordering as setSelectedCell: the old row swaps back to the empty icon because
        // playingCell has already moved.
        PlayListCell.playingCell = playingCell;
        if (old != null) {
            old.updateTitle();
        }
        // As with the selection setter, a null argument cannot be passed here, since updateTitle
        // is called on it.
        playingCell.updateTitle();
    }

}
