// Stand-in for the phone's microphone and speaker, as Robolectric shadows (registered in
// src/test/resources/robolectric.properties, so for the start and the tests). The host has no
// microphone: Recorder, a shadow of android.media.MediaRecorder, records silence. On start() it
// writes the AMR-NB file header ("#!AMR\n") to the output file the app set, on stop() one 12.2 kbit/s
// frame with every gain at its lowest (all bits zero) for each 20 ms of the host clock
// (SystemClock) that passed; getMaxAmplitude() answers 0, the peak of silence. Only the AMR-NB
// output format is recorded. Player, a shadow of android.media.MediaPlayer, tells Robolectric's
// media player how long an AMR-NB file plays (20 ms a frame, counted from the file) when the app
// sets it as data source.
package example.device;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public class Audio {
    private static final byte[] AMR_HEADER = "#!AMR\n".getBytes(StandardCharsets.US_ASCII);
    /** Speech bytes after the one-byte frame header, by frame type (3GPP TS 26.101). */
    private static final int[] FRAME_BYTES = {12, 13, 15, 17, 19, 20, 26, 31, 5, 5, 5, 5, 0, 0, 0, 0};
    private static final int FRAME_MS = 20;
    private static final int MR122 = 7;

    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        private long startedAt;

        @Implementation
        @Override
        protected void start() {
            super.start();
            if (getOutputFormat() != MediaRecorder.OutputFormat.AMR_NB) {
                throw new IllegalStateException("the microphone stand-in records AMR-NB only");
            }
            write(false, AMR_HEADER);
            startedAt = SystemClock.elapsedRealtime();
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            byte[] frame = new byte[1 + FRAME_BYTES[MR122]];
            frame[0] = (byte) (MR122 << 3 | 0x04);
            int frames = (int) ((SystemClock.elapsedRealtime() - startedAt) / FRAME_MS);
            byte[] silence = new byte[frames * frame.length];
            for (int i = 0; i < frames; i++) {
                System.arraycopy(frame, 0, silence, i * frame.length, frame.length);
            }
            write(true, silence);
        }

        @Implementation
        protected int getMaxAmplitude() {
            if (getState() != STATE_RECORDING) {
                throw new IllegalStateException("not recording");
            }
            return 0;
        }

        private void write(boolean append, byte[] bytes) {
            try (OutputStream out = new FileOutputStream(getOutputPath(), append)) {
                out.write(bytes);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {

        @Implementation
        @Override
        protected void setDataSource(String path) throws IOException {
            int duration = amrDuration(new File(path));
            if (duration >= 0) {
                addMediaInfo(DataSource.toDataSource(path), new MediaInfo(duration, 0));
            }
            super.setDataSource(path);
        }

        /** The playing time of an AMR-NB file in ms, or -1 when the file is none. */
        private static int amrDuration(File file) throws IOException {
            if (!file.isFile()) return -1;
            try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
                byte[] header = new byte[AMR_HEADER.length];
                if (in.read(header) != header.length || !Arrays.equals(header, AMR_HEADER)) return -1;
                int frames = 0;
                for (int type; (type = in.read()) != -1; frames++) {
                    in.skipBytes(FRAME_BYTES[type >> 3 & 0x0F]);
                }
                return frames * FRAME_MS;
            }
        }
    }
}
