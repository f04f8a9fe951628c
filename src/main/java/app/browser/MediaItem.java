package app.browser;

import android.graphics.Bitmap;

public interface MediaItem {
    // 获取标题
    String getAlbumTitle();

    // 获取地址
    String getAlbumUrl();

    // 获取封面图片
    Bitmap getAlbumCover();

    /**
     * Setter and getter pair for a preview bitmap, kept apart from the album cover.
     */
    void setPreview(Bitmap preview);

    Bitmap getPreview();

    void pause();

    void stop();

    void setAlbumTitle(String title);

    void setAlbumUrl(String url);

    void setAlbumCover(Bitmap cover);

    /**
     * Called when the tab is shown again; only the home grid reloads anything.
     */
    default void resume() {
    }
}
