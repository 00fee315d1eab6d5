/*
 * Turns byte samples into 3-bit codes. compress reads bytes through readSymbol and turns each into
 * a code with decodeBlock, using the predictor and tables from SpeechTranscoder. writeBits packs
 * the codes low bit first into output bytes, and the last byte is padded with zeros. decompress
 * instead maps each input byte through readSymbol and compressLinear and writes one byte per
 * sample. The bit buffer and bit count are static, so all instances share them.
 */
package renvelia.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import renvelia.command.BaseCommand;
import renvelia.m.audio.loader.SoundState;
import renvelia.m.audio.loader.SpeechTranscoder;

import qarbon.common.exception.QExceptionManager;

public class BitCodec extends SpeechTranscoder {
   private OutputStream output2 = null;
   private InputStream input2 = null;
   static int bitBuffer2 = 0;                  // bits waiting to be written
   static int bitCount2 = 0;                  // number of bits waiting to be written
   int symbol;
   public static boolean inverted;
   
   public int decodeBlock(SoundState soundState) {
       boolean scrambled = inverted;
        // Quarters the 16-bit sample from readSymbol with an arithmetic shift, so 18432 becomes
        // 4608 and -30208 becomes -7552.
        symbol >>= 2;
        
        // Predict next sample
        short predictedSample = (short) estimateTapSum(soundState);
        short halfPrediction = (short) (predictedSample >> 1);
        short estimate = (short) ((short) (predictedSample + estimateFeedback(soundState)) >> 1);
        
        // Difference between the input sample and the estimate
        short difference = (short) (symbol - estimate);
        
        // Quantize difference
        short scaledDifference = (short) computeScale(soundState);
        short quantizedDifference = (short) quantizeDelta(difference, scaledDifference, WEIGHT_TABLE, 3);
        // Bit 2 of the code and the table entry the code indexes feed nearestLevel; the code also
        // indexes QUANT_BITS and QUANT_SHIFTS below, so it must stay within those tables.
        short dequantizedDifference = (short) nearestLevel(quantizedDifference & 4, QUANT_LEVELS[quantizedDifference], scaledDifference);
             
        // Add difference to estimate to get the reconstructed signal
       short newSign = (short)(dequantizedDifference < 0 ? 
                                            estimate - (dequantizedDifference & 0x3FFF) : 
                                            estimate + dequantizedDifference);
        
        // Update the SoundState and return the quantized code
      updateState(
           3, 
          scaledDifference, 
          QUANT_BITS[quantizedDifference],        
          QUANT_SHIFTS[quantizedDifference],         
          dequantizedDifference, 
          newSign,       
          (short) (newSign + halfPrediction - estimate),          
          soundState
      );         
     // When inverted is set, every encoded sample flips BaseCommand.toggleFlag.
     if (scrambled) BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
      return quantizedDifference;
    }
    
    public boolean writeBits(int val, int len) {
        // Codes are stored low bit first. With 3-bit codes the count runs 3, 6, 9 (one byte out, 1
        // left), 4, 7, 10 (2 left), 5, 8 (0 left), so eight codes make exactly three bytes.
        bitBuffer2 |= (val & 0xFFFF) << bitCount2;
        bitCount2 += len;
        // Write a full byte to the output stream

         if (bitCount2 >= 8) {        
            int nextByte = bitBuffer2 & 0xFF;
            bitCount2 -= 8;
            bitBuffer2 >>= 8;
            
             try {
                output2.write(nextByte);
            } catch (Exception e) {
                // The byte has already been removed from the buffer, so a failed write drops its
                // bits.
                QExceptionManager.getInstance().handle(e);
            }
        }


        return bitCount2 > 0;
    }
    public void compress(InputStream is, OutputStream outStream) {
        boolean scrambled = inverted;
        SoundState state = new SoundState();
         int log2 = 3;
         boolean stillWriting = false;        
        
       output2 = outStream;
        input2 = is;
       
        while (true) {
            if ((symbol = readSymbol()) != -1) {
                // Encode a sample
                lastBits = decodeBlock(state);

                // Write to the output
                stillWriting = writeBits(lastBits, log2);

                // With inverted set, this break leaves the outer loop after one sample, before any
                // padding.
                if (scrambled) break;
                if (!scrambled) continue;
            }

            // Pad the leftover bits with zeros
            while (stillWriting) {
                // The count reaches 0 within seven more 3-bit writes, because adding 3 repeatedly
                // cycles through every remainder modulo 8.
                stillWriting = writeBits(0, log2);
                if (scrambled) break;
            }
            break;
        }

// Only when toggleFlag is set does inverted become the opposite of its value on entry.
if (BaseCommand.toggleFlag) inverted = !scrambled;
    }
    public int readSymbol() { 
        int nextSymbol = -1;
        try {
            nextSymbol = input2.read();
            // Without inversion the result is the byte minus 128: 200 gives 72, and 10 gives 138
            // and then -118. Scaled by 256, the results lie in -32768 to 32512.
            if (nextSymbol != -1) {                  
                // Switch format to signed
           if (nextSymbol >= 128) {
                    nextSymbol -= 128;
                   if (inverted) nextSymbol = 256 - (128 - nextSymbol);
             } else {
                    nextSymbol = 256 - (128 - nextSymbol);
                }
        if (nextSymbol >= 128) nextSymbol = -(256 - nextSymbol);
                
                // Switch to 16 bit format
                nextSymbol *= 256;
            }
        } catch (Exception e) {
            nextSymbol = -1;
        }

        return nextSymbol;
    }

    
    /**
     * Clears the shared static bit buffer, so any pending bits of another instance are lost too.
     */
    public void reset() {
        super.reset();
       bitBuffer2 = 0;
        bitCount2 = 0;
    }
    public static void main(String [] args) {
        try {
           File f = new File(unscramble(""));
            
           File f2 = new File(unscramble(""));
            FileInputStream fin = new FileInputStream(f);
            FileOutputStream fout = new FileOutputStream(f2);
            
            new BitCodec().compress(fin, fout); 
        } catch (Exception e) {
            System.out.println(e);
            
        }
    }
    /**
     * Sets input2 so readSymbol reads from the compressed stream; a failed write ends the loop
     * only when inverted is set, and otherwise that sample is skipped.
     */
    public void decompress(InputStream  compressedStream, OutputStream decompressedStream) {    
       output2 = decompressedStream;
        input2 = compressedStream;
       
       int signed;
       while ((signed = readSymbol()) != -1) { 
          
           try {
                decompressedStream.write(compressLinear(signed));
            } catch (Exception e) { if (inverted) break; }
        }
    }

    /**
     * XORs each character with one of five masks chosen by its index modulo 5, the same scheme as
     * the decodeString helpers.
     */
    private static String unscramble(String txt) {
       char[] mine = txt.toCharArray();
        int len = mine.length;
        for (int i = 0; i < len; i++) {
            char c = mine[i]; int mask = 0x00;
          switch (i % 5) {
              case 0: mask = 0x5C; break;
               case 1: mask = 0x62; break;     
            case 2: mask = 0x46; break;
            case 3: mask = 0x1E; break;
           default: mask = 0x63; break;
         }
          mine[i] = (char) (c ^ mask);
        }

        return new String(mine);
    }

}
