/*
 * Records microphone audio on its own thread during a push-to-talk session, runs it through
 * WebrtcAudio processing and sends it to the player core, either raw or AAC-encoded depending on
 * player.audiotype. run sets the echo-cancellation delay and starts the WebrtcAudio modules before
 * recording. When IsPPTaudio or ThreadisTrue turns false, the modules are stopped and the encoder
 * and recorder are released. PPTisover is false while recording and is set true when the session
 * ends or fails.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.Player.Core.PlayerCore;
import com.audio.AacEncode;
import com.taltalia.bell.utils.Logger;
import com.quavito.WebrtcAudio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 音频录制类
 */

public class AudioRecorder extends Thread {

	private PlayerCore player;

	private ByteBuffer pcmBuffer = ByteBuffer.allocate(3200 * 9);
	/**
	 * Samples requested per read: 160 shorts, or 320 bytes.
	 */
	private int readSize = 160;

	private int delayMs;

	private boolean debugLog = false;

	public AudioRecorder(PlayerCore player, int delay) {

		this.player = player;

		// Any delay of -1 or less falls back to 50.
		delayMs = delay <= -1 ? 50 : delay;

	}

	public void recordLoop() {
		AudioRecord audioRecord = null;
		try {

			int recBufSize = AudioRecord.getMinBufferSize(player.RecordSamplingRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);

			Logger.debug("录音缓冲区大小" + recBufSize);

			// The recorder buffer is ten times the reported minimum size.
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, player.RecordSamplingRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, recBufSize * 10);

			audioRecord.startRecording();

			short[] tem = new short[readSize * 10];

			player.PPTisover = false;
			Logger.debug("recode type  " + player.audiotype + " record sample : " + player.RecordSamplingRate);
			while (player.IsPPTaudio && player.ThreadisTrue) {

				int temLen = audioRecord.read(tem, 0, readSize);

				// Only positive, even read counts are processed; a count of 0 or an error code
				// goes straight to the 10 ms sleep.
				if (temLen > 0 && temLen % 2 == 0) {

					short[] shorts = Arrays.copyOfRange(tem, 0, temLen);

					WebrtcAudio.processAudio(shorts);

					if (debugLog) {
						Logger.info("录音数据 长度是：" + temLen * 2);
					}
					byte[] tmp1 = new byte[shorts.length * 2];
					ByteBuffer.wrap(tmp1).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().put(shorts);

					// Any type other than 5 sends raw little-endian PCM with flag 0. Type 5
					// AAC-encodes at 8000 Hz, mono, 16-bit and sends with flag 1, skipping reads
					// that the encoder returns null for.
					if (player.audiotype != 5) {
						ByteBuffer bytebuffer = ByteBuffer.wrap(tmp1, 0, tmp1.length);
						player.SendPPTAudio(bytebuffer, tmp1.length, 0);
					} else {
						AacEncode.Init(8000, 1, 16);
						byte[] encode = AacEncode.Encode(tmp1);
						if (debugLog) {
							Logger.debug("encode = " + encode);
						}
						if (encode == null) {
							continue;
						}
						ByteBuffer bytebuffer = ByteBuffer.wrap(encode, 0, encode.length);
						player.SendPPTAudio(bytebuffer, encode.length, 1);
					}

				}

				Thread.sleep(10);

			}
			if (debugLog) {
				Logger.debug("release");
			}

			WebrtcAudio.stopModules();

			AacEncode.Releases();

			audioRecord.stop();
			audioRecord.release();

			player.PPTisover = true;
			player.IsPPTaudio = false;
		} catch (Exception e) {
			e.printStackTrace();
			// A failure inside the loop still gives the microphone back.
			if (audioRecord != null) {
				audioRecord.release();
			}
			player.PPTisover = true;
		}
	}

	/**
	 * Sets the echo-cancellation delay and starts WebrtcAudio before recordLoop.
	 */
	@Override
	public synchronized void run() {
		Logger.debug("auDecoder run");
		Logger.debug("回音消除参数值 delay = " + delayMs);

		WebrtcAudio.setAecmDelay((short) delayMs);
		WebrtcAudio.startModules();

		recordLoop();
	}

}
