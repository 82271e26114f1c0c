/*
 * Runs a playback thread that pulls audio frames from the player core, keeps them in step with the
 * video clock, decodes them by codec type and writes 16-bit mono PCM to an AudioTrack in 320-byte
 * chunks. The loop polls player flags that other code sets (ThreadisTrue, IsPausing, voicePause,
 * DoublePPT, IsPPTaudio) and reports each frame's PTS to the shared playback state. Decoders and
 * the AudioTrack are created lazily when first needed and released in run once decodeLoop returns.
 * While a video snapshot is active, each frame is also handed to the MP4 writer.
 */
package app.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import app.device.PreviewController;

import com.Player.Core.PlayerCore;
import com.Player.Source.TSourceFrame;
import com.audio.AacDecode;
import com.audio.aacDecode;
import com.audio.adpcmdec;
import com.audio.amrnbdec;
import com.audio.amrwbdec;
import com.audio.junjiadpcmdec;
import com.taltalia.bell.utils.Logger;
import com.video.h264.DecodeDisplay;
import com.quavito.WebrtcAudio;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 音频解码类
 */

public class AudioDecoder extends Thread {

	private PlayerCore player;
	private aacDecode aacDecoder = null;
	private AudioTrack audioTrack = null;
	private amrnbdec amrnbDecoder = null;
	private amrwbdec amrwbDecoder = null;

	private adpcmdec adpcmDecoder = null;
	private junjiadpcmdec junjiaDecoder = null;

	/**
	 * Makes the sample-rate and buffer-size setup run only once, on the first audio frame handled.
	 */
	private Boolean needsInit = true;

	DecodeDisplay display;

	/**
	 * Minimum AudioTrack buffer size in bytes for the player sample rate; computed at first init
	 * and reused when the AudioTrack is built.
	 */
	int iMinBufSize = 0;
	private PreviewController.PlaybackState state;

	/**
	 * Holds decoded PCM across frames, with a capacity of 57600 bytes. It stays in write mode
	 * between frames, is flipped to read out 320-byte chunks, then compacted so a tail shorter
	 * than 320 bytes carries over to the next frame.
	 */
	private ByteBuffer pcmBuffer = ByteBuffer.allocate(3200 * 18);
	/**
	 * Output array for the AAC decoder; its result is copied into pcmBuffer.
	 */
	private byte[] aacBuffer = new byte[3200 * 18];

	private boolean debugLog = false;

	public AudioDecoder(PlayerCore player, DecodeDisplay display, PreviewController.PlaybackState state) {
		this.player = player;
		this.display = display;
		this.state = state;
	}

	/**
	 * The outer loop idles in 2 ms steps until the player state is 1, then the inner loop handles
	 * one frame per pass. A null frame, a video or PPT frame, or an OutOfMemoryError while
	 * fetching ends the inner loop and returns to idling. The method returns once ThreadisTrue
	 * turns false, or if no AudioTrack exists when PCM is ready.
	 */
	void decodeLoop() {

		while (player.ThreadisTrue) {
			try {
				Thread.sleep(2);
				if (player.ThreadisTrue == false) {
					return;
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			while ((player.ThreadisTrue == true) && (player.GetPlayerState() == 1)) {
				if (player.ThreadisTrue == false) {
					return;
				}
				try {
					// While paused, frames stay queued; the loop just sleeps 20 ms and checks
					// again.
					if (player.IsPausing) {
						Thread.sleep(20);
						continue;
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				TSourceFrame mFrame;
				try {
					mFrame = player.GetNextAudioFrame();
					if (mFrame == null) {
						break;
					}
				} catch (OutOfMemoryError e) {
					Logger.warn("OutOfMemoryError : AudioDecode OutOfMemoryError.........");
					break;
				}

				// Before breaking out, frame flag 1 or 2 sets the display's play time to the
				// file's total length.
				if (mFrame.iFrameFlag == 2 || mFrame.iFrameFlag == 1) {
					// 视频帧或PPT帧：结束本轮播放
					display.SetCurrentPlayTime(player.GetFileAllTime_Int());
					Logger.error("GetFileAllTime_Int:因播放完或错误导致停止");
					break;
				} else {
					// Publishes this frame's PTS as the audio clock in the shared playback state,
					// before any late frames are dropped.
					state.setAudioTime(mFrame.iPTS);

					int videoTime = state.getVideoTime();
					// 只播放一个声音，当对讲缓冲区多余一帧时，将其他多余的缓冲都丢弃
					int left = player.GetAudioFrameLeft();
					// Drops frames whose PTS is more than 500 behind the video time. For example,
					// PTS 1000 against video time 1600 gives -600, so the frame is skipped. This
					// only happens while more frames are queued, voice is not paused and the
					// camera player state is 2.
					while (mFrame.iPTS != 0 && videoTime != 0 && left > 0 && !player.voicePause
							&& player.PlayCoreGetCameraPlayerState() == 2 && (mFrame.iPTS - videoTime) < -500) {

						mFrame = player.GetNextAudioFrame();
						left = player.GetAudioFrameLeft();
						videoTime = state.getVideoTime();
					}

					try {
						if (needsInit == true) {

							// A 32 kHz stream switches the player sample rate before the buffer
							// size is computed; any other rate keeps the current
							// PlayerSamplingRate.
							if (mFrame.iAudioSampleRate == 32000) {
								Logger.warn("mFrame.iAudioSampleRate--->3200");
								player.PlayerSamplingRate = 32000;
							}

							iMinBufSize = AudioTrack.getMinBufferSize(player.PlayerSamplingRate, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
							if (iMinBufSize == AudioTrack.ERROR_BAD_VALUE || iMinBufSize == AudioTrack.ERROR) {
								Logger.warn("AudioTrack error----------------------------->iMinBufSize:" + iMinBufSize);
							}
							Thread.sleep(50);
							needsInit = false;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					try {
						// While the player is snapping video, the frame's codec parameters and a
						// cloned copy of its data go to the MP4 writer with the PTS. Failures here
						// are only printed and do not stop playback.
						if (display != null && display.mp4make != null) {
							if (player.GetIsSnapVideo()) {
								display.mp4make.initAudioParam(mFrame.EncodeType, mFrame.iAudioSampleRate, mFrame.iLen);
								display.mp4make.writeaudioframe(mFrame.iData.clone(), mFrame.iPTS);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

					// Maps EncodeType to player.audiotype: 12 gives 0, 13 gives 1, 10 and 11 give
					// 2, 15 gives 3, 16 gives 4 and 17 gives 5. Types 0 to 3, 14 and any unlisted
					// type leave the previous audiotype in place.
					switch (mFrame.EncodeType) {
					case 0:
					case 1:
					case 2:
					case 3:
					case 14:

						break;
					case 10:
					case 11:
						player.audiotype = 2;
						break;
					case 12:
						player.audiotype = 0;
						break;
					case 13:
						player.audiotype = 1;
						break;
					case 15:
						player.audiotype = 3;

						break;
					case 16:
						player.audiotype = 4;
						break;
					case 17:
						player.audiotype = 5;
						break;

					default:

						break;
					}
					// The AudioTrack is built only once. Audiotype 1 fixes it at 16000 Hz, and any
					// other type uses PlayerSamplingRate. An OutOfMemoryError while building skips
					// this frame, and the next frame tries again.
					if (audioTrack == null) {
						if (player.audiotype == 1) {
							audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT,
									iMinBufSize, AudioTrack.MODE_STREAM);
							Logger.warn("AudioTrack: PlayerSamplingRate=16000");

						} else {
							try {
								audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, player.PlayerSamplingRate, AudioFormat.CHANNEL_CONFIGURATION_MONO,
										AudioFormat.ENCODING_PCM_16BIT, iMinBufSize, AudioTrack.MODE_STREAM);
							} catch (OutOfMemoryError e) {
								Logger.error("AudioDecode new AudioTrack OutOfMemoryError.........");
								e.printStackTrace();
								continue;
							}
						}

						if (audioTrack != null) {
							audioTrack.play();
						}
					}

					// Muting stops a playing track and unmuting restarts a stopped one, so the
					// track is kept rather than released.
					if (player.voicePause) {
						if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
							audioTrack.stop();
						}
					} else {
						if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
							audioTrack.play();
						}
					}

					int Pcmsize = 0;
					if (mFrame == null) {
						continue;
					}
					try {

						if (debugLog) {
							Logger.debug("length = " + mFrame.iData.length + " type = " + mFrame.EncodeType);
						}

						// The decoders read from a copy of the frame data whose limit is iLen
						// bytes.
						ByteBuffer frameBuffer = ByteBuffer.wrap(mFrame.iData.clone(), 0, mFrame.iLen);
						frameBuffer.position(0);

						// A muted frame is dropped after a 10 ms sleep; the track state above has
						// already been updated for it.
						if (player.voicePause) {
							try {
								Thread.sleep(10);
							} catch (Exception e1) {
								e1.printStackTrace();
							}
							continue;
						}

						// Each decoder case appends PCM to pcmBuffer and returns the byte count.
						// Case 5 decodes through the static AacDecode into aacBuffer and copies
						// the result, skipping frames that yield nothing. Types without a case,
						// including 2, are copied as raw PCM.
						switch (player.audiotype) {
						case 0:
							if (amrnbDecoder == null) {
								amrnbDecoder = new amrnbdec();
							}
							Pcmsize = amrnbDecoder.DecodeOneFrame(frameBuffer, pcmBuffer);

							break;

						case 1:
							if (amrwbDecoder == null) {
								amrwbDecoder = new amrwbdec();
							}
							Pcmsize = amrwbDecoder.DecodeOneFrame(frameBuffer, pcmBuffer);

							break;
						case 3:
							if (player.GetOpenLog()) {
								Logger.info("adpcm : audio is adpcm");
							}
							if (adpcmDecoder == null) {
								adpcmDecoder = new adpcmdec();
							}
							synchronized (adpcmDecoder) {
								Pcmsize = adpcmDecoder.DecodeOneFrame(frameBuffer, pcmBuffer);
							}

							break;
						case 4:
							if (player.GetOpenLog()) {
								Logger.info("adpcmdj : audio is adpcmdj");
							}
							if (junjiaDecoder == null) {
								junjiaDecoder = new junjiadpcmdec();
							}
							synchronized (junjiaDecoder) {
								Pcmsize = junjiaDecoder.DecodeOneFrame(frameBuffer, pcmBuffer);
							}

							break;
						case 5:
							if (debugLog) {
								Logger.info("aAcDecode : audio is AAcDecode");
							}
							Pcmsize = AacDecode.DecodeData(mFrame.iData, aacBuffer);
							if (Pcmsize == 0) {
								continue;
							}
							pcmBuffer.put(aacBuffer, 0, Pcmsize);

							break;

						default:
							if (debugLog) {
								Logger.info("adpcm : audio is pcm");
							}
							Pcmsize = mFrame.iLen;

							pcmBuffer.put(mFrame.iData, 0, mFrame.iLen);
							break;
						}
						if (debugLog) {
							Logger.info("Pcmsize = " + Pcmsize);
						}

						// A positive size drains pcmBuffer in 320-byte chunks. For example, 700
						// bytes available gives two chunks (640 bytes), and the 60-byte tail is
						// compacted to the front for the next frame.
						if (Pcmsize > 0) {

							if (debugLog) {
								Logger.error("AudioDecode mPacket_au left " + player.GetAudioFrameLeft() + " Pcmsize is:" + Pcmsize);
								Logger.debug("pPcmBuffer 0 = " + pcmBuffer.position());
							}

							if (pcmBuffer != null) {
								pcmBuffer.flip();
							}

							if (audioTrack == null) {
								return;
							}

							byte[] tmpbuffer = new byte[320];
							while (pcmBuffer.limit() - pcmBuffer.position() >= 320) {
								if (debugLog) {
									Logger.debug("pPcmBuffer 1 = " + pcmBuffer.position() + " limit = " + pcmBuffer.limit());
								}

								pcmBuffer.get(tmpbuffer, 0, 320);

								// Each 320-byte chunk becomes 160 little-endian 16-bit samples,
								// which go to WebrtcAudio.bufferFarend whether or not the chunk is
								// then played.
								short[] shorts = new short[tmpbuffer.length / 2];
								ByteBuffer.wrap(tmpbuffer).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(shorts);

								WebrtcAudio.bufferFarend(shorts);
								// 如果PPT开启了
								if (player.DoublePPT) {
									if (audioTrack != null) {
										audioTrack.write(tmpbuffer, 0, tmpbuffer.length);
									}
								} else {

									if (!player.IsPPTaudio && audioTrack != null) {
										audioTrack.write(tmpbuffer, 0, tmpbuffer.length);
									}

								}

							}

							pcmBuffer.compact();

							if (debugLog) {
								Logger.debug("pPcmBuffer 2 = " + pcmBuffer.position());
							}

							int audioLeft = player.GetAudioFrameLeft();

							if (debugLog) {
								Logger.info("Audio Decode : Audio left:" + audioLeft);
							}

						} else {

							// A zero or negative result cleans up the decoder for the current type
							// and replaces it with a new instance; raw PCM (type 2) has nothing to
							// reset.
							if (player.audiotype == 0) {
								{
									if (amrnbDecoder != null) {
										synchronized (amrnbDecoder) {
											amrnbDecoder.Cleanup();
											amrnbDecoder = null;
										}
									}
									amrnbDecoder = new amrnbdec();
								}

							} else if (player.audiotype == 1) {
								if (amrwbDecoder != null) {
									synchronized (amrwbDecoder) {
										amrwbDecoder.Cleanup();
										amrwbDecoder = null;
									}
								}
								amrwbDecoder = new amrwbdec();
							} else if (player.audiotype == 2) {
								// PCM 无需重置解码器
							} else if (player.audiotype == 5) {
								if (aacDecoder != null) {
									synchronized (aacDecoder) {
										aacDecoder.Cleanup();
										aacDecoder = null;
									}
								}
								aacDecoder = new aacDecode();

							}
							Logger.error("Audiodecode statu Audiodecode fail.........");

						}

					} catch (Exception e) {
						Logger.error("AudioDecode AudioDecode OutOfMemoryError.........");
						e.printStackTrace();
					}

				}

			}

		}

	};

	/**
	 * Runs decodeLoop until it returns. It then cleans up whichever of the AAC and AMR decoders
	 * exist, stops and releases the AudioTrack, and finally releases the static AAC decoder.
	 */
	@Override
	public void run() {
		Logger.debug("auDecoder : run");

		decodeLoop();

		if (aacDecoder != null) {
			synchronized (aacDecoder) {
				if (aacDecoder != null) {
					aacDecoder.Cleanup();
					aacDecoder = null;
				}
			}
		}
		if (amrnbDecoder != null) {
			synchronized (amrnbDecoder) {
				if (amrnbDecoder != null) {
					amrnbDecoder.Cleanup();
					amrnbDecoder = null;
				}
			}
		}

		if (amrwbDecoder != null) {
			synchronized (amrwbDecoder) {
				if (amrwbDecoder != null) {
					amrwbDecoder.Cleanup();
					amrwbDecoder = null;
				}
			}
		}
		if (audioTrack != null) {
			synchronized (audioTrack) {
				if (audioTrack != null) {
					audioTrack.stop();
					audioTrack.release();
					audioTrack = null;
				}
			}
		}

		AacDecode.Releases();
	}

}
