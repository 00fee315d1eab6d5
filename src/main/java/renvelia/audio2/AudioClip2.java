/*
 * Keeps one audio clip in static fields that the whole program shares. load drains an
 * AudioInputStream into a byte array and records its format and byte length; openStream wraps that
 * array as a new stream sized in frames. The export, save, write and conversion methods load an
 * item's stream first, then pass one or more openStream results on. A conversion reloads the clip
 * with its own output and replaces the earlier data. The public fastMode flag changes how the
 * byte/float loops and exportFile run.
 */
package renvelia.audio2;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JOptionPane;

import renvelia.QMainApp;
import renvelia.audio.AudioItem;
import renvelia.util.IndentedLog;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.resources.Crypto;
import qarbon.common.exception.QExceptionManager;
import qarbon.common.event.EventBus;

// AudioClip2维护一个音频剪辑, 只有一个, 可供外界共享使用. 
public class AudioClip2 {
  private static final Logger logger = LogManager
      .getLogger(decodeText(""));

  /**
   * Unsigned 8-bit mono at 8 kHz, little-endian, built with the constructor that takes rate,
   * sample size, channels, signed and big-endian flags.
   */
  public static final AudioFormat telephoneFormat = new AudioFormat(
      8000.0F, 8, 1, false, false);

  /**
   * Signed PCM at 44.1 kHz, 8 bits, one channel, one byte per frame, little-endian.
   */
  public static final AudioFormat cd8BitFormat = new AudioFormat(
      AudioFormat.Encoding.PCM_SIGNED, 44100.0F, 8, 1, 1,
      44100.0F, false);

  /**
   * One channel of 16-bit signed samples, two bytes per frame, at 44.1 kHz, little-endian.
   */
  public static final AudioFormat cdStereoFormat = new AudioFormat(
      AudioFormat.Encoding.PCM_SIGNED, 44100.0F, 16, 1, 2,
      44100.0F, false);

  /**
   * Not final, so callers may point it at another format; it starts as the 8-bit format.
   */
  public static AudioFormat defaultFormat = cd8BitFormat;

  /**
   * These three are signed 16-bit mono little-endian formats at 44.1, 22.05 and 11.025 kHz.
   */
  public static final AudioFormat monoFormat44k = new AudioFormat(44100.0F,
      16, 1, true, false);

  public static final AudioFormat format22k = new AudioFormat(22050.0F, 16,
      1, true, false);
  public static final AudioFormat format11k = new AudioFormat(11025.0F, 16,
      1, true, false);

  /**
   * Type codes used by typeName and parseType.
   */
  public static final int typeUnknown = -1;
  public static final int typeMixed = 0;
  public static final int typeFirst = 1;
  public static final int typeSecond = 2;

  public static final String textOne = "";
  public static final String textTwo = "";
  public static final String textThree = "";

  public static final String textFour = "";

  private static final int bufferLength = 40;

  private static final float halfGain = 0.5F;

  // 当前剪辑的格式
  static AudioFormat format;
  // 当前剪辑的帧数
  static int frameCount;
  // 当前剪辑的数据
  static byte[] sourceBytes;
  // 当前剪辑的长度
  static int dataLength = 0;
  static int dataOffset = 0;
  static DataInputStream dataIn;
  static int bufferSize;
  static int sampleCount;
  // 当前剪辑的输入流
  static AudioInputStream audioStream;

  // openStream使用的缓冲区
  static byte[] streamBytes;

  // when set, the loops below stop after their first pass
  public static boolean fastMode;

  // returns the name of a type
  public static String typeName(final int type) {
    // Any code other than first, second or mixed, typeUnknown included, gets the fourth name.
    if (type == typeFirst) {
      return decodeText(textOne);
    } else if (type == typeSecond) {
      return decodeText(textTwo);
    } else
    {
      if (type == typeMixed) {
        return decodeText(textThree);
      } else {
        return decodeText(textFour);
      }
    }
  }

  // parse a type name to the internal type
  public static int parseType(final String text) {
    // A missing name counts as mixed, not unknown.
    if (text == null) {
      return typeMixed;
    }
    // Names are compared without regard to case, and they are checked in the order first, second,
    // mixed.
    if (decodeText(textOne).equalsIgnoreCase(text)) {
      return typeFirst;
    } else if (decodeText(textTwo).equalsIgnoreCase(text)) {
      return typeSecond;
    } else if (decodeText(textThree).equalsIgnoreCase(text)) {
      return typeMixed;
    } else {
      return typeUnknown;
    }
  }

  /*
   * clear resets the current clip.
   */
  public static void clear() {
    // frameCount and audioStream are left as they are.
    sourceBytes = null;
    streamBytes = null;
    format = null;
    dataLength = 0;
    dataOffset = 0;
  }

  // load reads the whole stream into the current clip
  public static void load(final AudioInputStream stream) {
    // Stored before clear runs; clear does not reset it, and the stream is closed once reading
    // ends.
    audioStream = stream;

    clear();

    AudioFormat format;
    try {
      format = stream.getFormat();
    } catch (final Exception e) {
      IndentedLog.logLine(decodeText(""));
      return;
    }
    // The frame length is a long that is cast to int. If a stream reports an unknown length (-1),
    // dataLength turns negative, the array allocation throws and the handler gets the exception.
    // Example: 1000 frames of 2 bytes give 2000 bytes.
    frameCount = (int) stream.getFrameLength();
    dataLength = ((int) stream.getFrameLength())
        * format.getFrameSize();

    try {
      sourceBytes = new byte[dataLength];
      int read = 0;
      int count = 0;
      // One read may return fewer bytes than asked, so this loop repeats until the array is full
      // or read returns 0 or -1. A shorter stream leaves zeros at the end of the array.
      while (read < dataLength && (count = stream.read(sourceBytes, read, dataLength - read)) > 0) {
        read += count;
      }
      stream.close();
    } catch (final Exception e) {
      QExceptionManager.getInstance().handle(e);
    }

    // Set after the read, and also when the read failed, so format can describe data that was only
    // partly filled in.
    AudioClip2.format = format;
  }

  /*
   * loading, saving and conversion methods
   */

  public static AudioFormat getFormat() {
    return format;
  }

  /**
   * Returns null when the format can't be obtained; the current clip is not touched.
   */
  public static AudioFormat readFormat(final AudioInputStream stream) {
    AudioFormat format = null;
    try {
      format = stream.getFormat();
    } catch (final Exception e) {
      IndentedLog.logLine(decodeText(""));
      return null;
    }
    return format;
  }

  public static void writeFile(final File file) {
    try {
      final FileOutputStream outfile = new FileOutputStream(file);
      // Writes only the raw sample bytes, with no file header.
      outfile.write(sourceBytes, 0, dataLength);
      outfile.close();
    } catch (final Exception e) {
    }
  }

  // writeTo converts the current clip and stores it in the item
  public static void writeTo(final AudioItem a) {
    try {
      final AudioInputStream stream = AudioFileWriter.convertStream(
          openStream(), AudioFileWriter.encoding);
      // The item's state is set only after setAudio has returned.
      a.setAudio(stream, AudioFileWriter.fileType,
          decodeText(""));
      a.setState(6);
    } catch (final Exception e) {
      QExceptionManager.getInstance().handle(e);
    }
  }

  /*
   * exportFile loads the audio of the item and writes it to path; depending on the
   * settings it also writes a WAVE copy.
   */
  public static void exportFile(final AudioItem a, String path) {
    try {
      // Each write below takes its own openStream result, because a stream that one writer has
      // read is left at its end.
      load(a.getAudioStream());
      final EventBus eventBus = EventBus.getInstance();
      String propKey = decodeText("");
      String defaultValue = decodeText("");
      final String output = eventBus.getProperty(propKey, defaultValue);
      if (output.equals(decodeText(""))) {
        AudioFileWriter.writeAudio(openStream(), path);
        // Outside fastMode a match ends the export here; in fastMode the check for a WAVE copy
        // still runs.
        if (!fastMode) {
          return;
        }
      }
      if (EventBus.getInstance()
          .getValue(decodeText(""))
          .equals(decodeText("")))
          {
        // The copy's file name is path with a fixed suffix added.
        AudioSystem.write(openStream(), AudioFileFormat.Type.WAVE,
            new File(new StringBuffer().append(path)
                .append(decodeText("")).toString()));
      }
    } catch (final Exception e) {
    }
  }

  /*
   * saveData loads the audio of the item and writes it to path. Exceptions are passed
   * on to the caller.
   */
  public static void saveData(final AudioItem a, final String path) throws Exception {
    // Same as exportFile's first write, but exceptions go to the caller.
    load(a.getAudioStream());
    AudioFileWriter.writeAudio(openStream(), path);
  }

  /*
   * exportWav loads the audio of the item and writes it as a WAVE file, adding the
   * file suffix when path does not contain it.
   */

  public static void exportWav(final AudioItem atg, String path) throws Exception {
    try {
      load(atg.getAudioStream());

      final String suffix = decodeText("");
      // The suffix is added only when it appears nowhere in path, and never in fastMode.
      if (path.indexOf(suffix) < 0) {
        if (!fastMode) {
          path = new StringBuffer().append(path).append(suffix)
              .toString();
        }
      }
      AudioSystem.write(openStream(), AudioFileFormat.Type.WAVE,
          new File(path));
    } catch (final IOException e) {
      // Only IOException is caught here, and it shows an error dialog over the main frame. Other
      // exceptions go to the caller.
      final Crypto crypto = Crypto.getInstance();
      JOptionPane.showMessageDialog(QMainApp.getMainFrame(), crypto.decode(decodeText("")), crypto.decode(decodeText("")), JOptionPane.ERROR_MESSAGE);
    }
  }

  /*
   * toUnsigned and toSigned convert the current clip between the signed and unsigned
   * formats.
   */
  public static void toUnsigned() {
    // Needs a loaded clip, because format is read directly. A clip that is not signed is left as
    // it is.
    if (format.getEncoding().equals(AudioFormat.Encoding.PCM_SIGNED)) {
      load(AudioSystem.getAudioInputStream(
          AudioFormat.Encoding.PCM_UNSIGNED, openStream()));
    }
  }

  public static void toSigned() {
    // Only unsigned data is converted; the result replaces the clip through load.
    if (format.getEncoding().equals(AudioFormat.Encoding.PCM_UNSIGNED)) {
      logger.debug(decodeText(""));
      load(AudioSystem.getAudioInputStream(
          AudioFormat.Encoding.PCM_SIGNED, openStream()));
    }
  }

  /*
   * openStream returns a stream over the data of the current clip.
   */

  public static AudioInputStream openStream() {
    // streamBytes refers to the same array as sourceBytes, not a copy. The frame count is
    // dataLength divided by the frame size, so 2000 bytes with 2-byte frames give 1000 frames.
    streamBytes = sourceBytes;
    return new AudioInputStream(new ByteArrayInputStream(streamBytes),
        format, dataLength / format.getFrameSize());

  }

  /*
   * convertTo converts the current clip to a new format and loads the converted result
   * into the clip.
   */
  public static AudioInputStream convertTo(final AudioFormat desiredfmt) {
    AudioInputStream convstream = null;
    try {
      convstream = new AudioConverter().getAudioInputStream(
          desiredfmt, openStream());
      // load reads the converted stream to its end and closes it, so the returned stream has
      // already been used up.
      load(convstream);
    } catch (final Exception e) {
      QExceptionManager.getInstance().handle(e);
    }
    return convstream;
  }

  public static void init() {
  }

  /** The number an attribute holds: -1 hidden, 0 fixed; an absent attribute counts as 1. */
  public static int parseMode(final String value) {
    // An absent value gives 1; otherwise the trimmed text is parsed, so " -1 " gives -1 and text
    // that is not a number throws NumberFormatException.
    return value == null ? 1 : Integer.parseInt(value.trim());
  }

  /*
   * conversion helper functions
   */

  private static float[] toFloats(final byte[] bytes) {
    // Each signed byte moves by 128 and is divided by 128. Example: byte -128 (unsigned 128) gives
    // 0.0, and byte -1 (unsigned 255) gives 127/128. The loop runs over dataLength entries, so
    // bytes must be at least that long. In fastMode it stops after the first entry.
    final float[] fl = new float[bytes.length];
    int i = 0;
    while (i != dataLength) {
      float value = (float) (bytes[i] - 128);
      if (value <= -128.0F) {
        value += 256.0F;
      }
      fl[i] = (value / 128.0F);
      ++i;
      if (fastMode) {
        return fl;
      }
    }
    return fl;
  }

  private static byte[] toBytes(final float[] fl) {
    final boolean faster = fastMode;
    final byte[] bytes = new byte[fl.length];
    int i = 0;
    while (i != dataLength) {
      float value = fl[i];
      value *= 128.0F;
      // Outside fastMode, scaled values are clamped to the byte range before the cast.
      if (value > 127.0F && !faster) {
        bytes[i] = Byte.MAX_VALUE;
      } else if (value < -128.0F && !faster) {
        bytes[i] = Byte.MIN_VALUE;
      } else {
        bytes[i] = (byte) (int) value;
      }

      // Adds 128 to move the signed value into unsigned form. Example: 0.5 becomes 64, then 192;
      // 1.0 clamps to 127, then 255; -1.0 becomes -128, then 0.
      bytes[i] += 128;
      ++i;
      if (faster) {
        break;
      }
    }
    return bytes;
  }

  // decode encrypted string
  private static String decodeText(final String encryptedText) {
      // XORs each character with one of five fixed keys, chosen by its index modulo 5. The output
      // is as long as the input, and applying it twice gives back the input.
      final char[] chars = encryptedText.toCharArray();
      final int textLength = chars.length;
      char c;
      int i = 0;
      while (i < textLength) {
        c = chars[i];
        int key;
        switch (i % 5) {
        case 0:
          key = 76;
          break;
        case 1:
          key = 92;
          break;
        case 2:
            key = 12;
            break;
        case 3:
            key = 110;
            break;
        default:
            key = 13;
            break;
      }
        chars[i] = (char) (c ^ key);
        i++;
      }
      return new String(chars);
  }
}
