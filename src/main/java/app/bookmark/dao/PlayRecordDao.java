package app.bookmark.dao;

import app.bookmark.model.VideoInfo;

/**
 * Playback positions per media url (table video_info); VideoInfoDaoImpl is the implementation.
 */
public interface PlayRecordDao {

    long insert(VideoInfo videoInfo);

    int update(VideoInfo videoInfo);

    /**
     * The stored record of url, or null when there is none.
     */
    VideoInfo findByUrl(String url);

    /**
     * Stores position as the playback position of url, adding a record when url has none.
     */
    void savePosition(String url, int position);

    /**
     * The name FloatingVideoService uses for savePosition.
     */
    default void updatePosition(String url, int position) {
        savePosition(url, position);
    }
}
