package com.garrifen.videoplayer.view;

/**
 * 视图公用常量（目前没有成员）。
 */
public interface ViewConst {
}
