package cache;

import com.danikula.videocache.file.FileNameGenerator;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names a video's cache file by the MD5 of its URL, so one URL always maps to one file.
 */
public final class CacheFileNameGenerator implements FileNameGenerator {
    public static final CacheFileNameGenerator INSTANCE = new CacheFileNameGenerator();

    @Override
    public String generate(String url) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(url.getBytes());
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
