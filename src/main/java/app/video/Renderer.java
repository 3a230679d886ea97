package app.video;

/**
 * What FecDecoder hands its finished frames to: the VideoPlayer whose codec it feeds.
 */
public interface Renderer {
    /**
     * This may throw, so callers must handle a codec that cannot hand out an input buffer.
     */
    CodecInputBuffer dequeueInputBuffer() throws Exception;
}
