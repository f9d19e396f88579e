/*
 * Actions that home-screen fragments ask of their host activity, which implements this interface.
 */
package com.lordavia.watermark.component.fragment;

/**
 * 首页各片段向 MainActivity 发出的操作
 */
public interface OnFragmentActionListener {
    void showAlbum(int position);

    String getPhotoPath(int position);

    void showPreviewPager(int select, int mode);

    void openEditor(String path);

    void showExtraPage();
}
