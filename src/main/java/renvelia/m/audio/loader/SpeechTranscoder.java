package renvelia.m.audio.loader;

import java.io.InputStream;
import java.io.OutputStream;

import renvelia.command.BaseCommand;

public class SpeechTranscoder {

	public static final String EMPTY_NAME = "";
	public static final short[] QUANT_LEVELS = {-2048, 135, 273, 373, 373, 273, 135, -2048};
	public static final short[] QUANT_BITS = {-128, 960, 4384, 18624, 18624, 4384, 960, -128};
	public static final short[] QUANT_SHIFTS = {0, 0x200, 0x400, 0xe00, 0xe00, 0x400, 0x200, 0};

	public static final short[] WEIGHT_TABLE = {8, 218, 331};
	public static final short[] BAND_LIMITS = {0x1, 0x2, 0x4, 0x8, 0x10, 0x20, 0x40, 0x80, 0x100, 0x200, 0x400, 0x800, 0x1000, 0x2000, 0x4000};
	public static final short[] GAIN_TABLE = {};
	
	static final short BIAS = 0x84;
	
	static final short SEARCH_LIMIT = 15;
	
	static final short EXP_MASK = 0x70;
	static final short EXP_SHIFT = 4;
	public static final short[] STEP_TABLE = {0xff, 0x1ff, 0x3ff, 0x7ff, 0xfff, 0x1fff, 0x3fff, 0x7fff};
	
	public int lastBits;
	public InputStream input;
	public OutputStream output;
	private Thread worker;
	private boolean finished = true;
	private boolean stopRequested = false;
	static final short MAX_MAGNITUDE = 0x80;
	
	static int bitBuffer = 0;
	static int bitCount = 0;
	
	public int decodeSample(int select, SoundState state) {
	    int flag = StreamBuffer.debugFlag;
	    int slot = select & 7;
	    short tapSum = (short)estimateTapSum(state);
	    short half = (short)(tapSum >> 1);
	    short base = (short)(tapSum + estimateFeedback(state));
	    base = (short)(base >> 1);
	    short scale = (short)computeScale(state);
	    short level = (short)nearestLevel(slot & 4, QUANT_LEVELS[slot], scale);
	
	    short recon = (level < 0)
	            ? (short)(base - (level & 0x3fff))
	            : (short)(base + level);
	
	    updateState(3, scale, QUANT_BITS[slot], QUANT_SHIFTS[slot],
	            level, recon, (short)(recon - base + half), state);
	
	    int code = searchCode(recon, base, scale, slot, 4, WEIGHT_TABLE);
	    if (BaseCommand.toggleFlag) {
	        StreamBuffer.debugFlag = flag + 1;
	    }
	    return code;
	}


	// Re-quantizes the compressed value and moves the code one step toward the target
	public int searchCode(int value, int estimate, int scale, int target, int bits, short[] table) {
	    int flag = StreamBuffer.debugFlag;
	    if (value <= -32768) value = 0;
	    int code = compressLinear(value << 2);
	    char quantized = (char) quantizeDelta(
	            (short)((expandLinear(code) >> 2) - estimate),
	            scale, table, bits - 1
	    );
	    if (quantized == target) return code;
	    int next;
	    if ((quantized ^ bits) > (target ^ bits)) {
	        if ((code & 0x80) != 0) {
	            next = (code == 255) ? 126 : code + 1;
	            if (flag == 0) return next;
	        }
	        next = (code == 0) ? 0 : code - 1;
	        if (flag == 0) return next;
	    }
	    if ((code & 0x80) != 0) {
	        next = (code == 128) ? 128 : code - 1;
	        if (flag == 0) return next;
	    }
	    next = (code == 127) ? 254 : code + 1;
	    return next;
	}


	// Compresses a linear sample into an 8-bit logarithmic code
	public int compressLinear(int value) {
	    int mask;
	
	    if (value < 0) {
	        value = 132 - value;
	        mask = 127;
	        if (StreamBuffer.debugFlag != 0) {
	            value += 132;
	            mask = 255;
	        }
	    } else {
	        value = value + 132;
	        mask = 255;
	    }
	
	    int seg = searchTable(value, STEP_TABLE, 8);
	
	    return (seg >= 8)
	            ? (0x7f ^ mask)
	            : (((seg << 4) | ((value >> (seg + 3)) & 0xf)) ^ mask);
	}


	// Expands an 8-bit logarithmic code back into a linear sample
	public int expandLinear(int code) {
	    code = ~code;
	    int t = ((code & 0xf) << 3) + 0x84;
	    t = t << ((code & 0x70) >> 4);
	    t = (code & 0x80) != 0
	            ? 0x84 - t
	            : t - 0x84;
	    return t;
	}


	static int searchTable(int value, short[] table, int size) {
	    int flag = StreamBuffer.debugFlag;
	    int i = 0;
	
	    while (i < size) {
	        if (flag != 0) {
	            return value;
	        }
	        if (value <= table[i]) {
	            return i;
	        }
	        ++i;
	    }
	
	    return size;
	}


	public int estimateTapSum(SoundState state) {
	    int flag = StreamBuffer.debugFlag;
	    int sum = 0;
	    sum += dequantize(state.filters[0] >> 2, state.decay[0]);
	
	    int i = 1;
	    while (i < 6) {
	        sum += dequantize(state.filters[i] >> 2, state.decay[i]);
	        if (flag != 0) {
	            return sum;
	        }
	        i++;
	    }
	
	    return sum;
	}


	// Multiplies a coefficient by a value held in logarithmic form
	public static int dequantize(int value, int code) {
	    short magnitude = (short)(value > 0 ? value : -value & 0x1fff);
	    short exponent = (short)(findBand(magnitude, BAND_LIMITS, 0xf) - 6);
	    
	    short mantissa = magnitude == 0 ? 0x20 : exponent >= 0 ? (short)(magnitude >> exponent) : (short)(magnitude << -exponent);
	    short shift = (short)(exponent + ((code >> 6) & 0xf) - 13);
	    short product = (short)(((mantissa * (code & 0x3f)) + 48) >> 4);
	    product = shift >= 0 ? (short)((product << shift) & 32767) : (short)(product >> -shift);
	    return ((value ^ code) < 0) ? -product : product;
	}


	public static int findBand(int value, short[] table, int size) {
	    int flag = StreamBuffer.debugFlag;
	    int i = 0;
	
	    while (i < size) {
	        if (flag != 0) {
	            return value;
	        }
	        if (value < table[i]) {
	            break;
	        }
	        ++i;
	    }

	    return i;
	}


	public int estimateFeedback(SoundState state) {
	    int older = dequantize(state.envelopes[1] >> 2, state.peak[1]);
	    int recent = dequantize(state.envelopes[0] >> 2, state.peak[0]);
	    return older + recent;
	}


	public int computeScale(SoundState state) {
	    if (state.pan >= 256) return state.rate;
	    
	    int scale = (short)(state.stamp >> 6);
	    short diff = (short)(state.rate - scale);
	    short weight = (short)(state.pan >> 2);
	    
	    if (diff > 0) {
	        scale += diff * weight >> 6;
	        if (StreamBuffer.debugFlag == 0) {
	            return scale;
	        }
	    }

	    if (diff < 0) {
	        scale += diff * weight + 63 >> 6;
	    }

	    return scale;
	}


	public int quantizeDelta(int delta, int scale, short[] table, int size) {
		short magnitude = (short)Math.abs(delta);
		short exponent = (short)(findBand(magnitude >> 1, BAND_LIMITS, 0xf));
		int code = findBand((short)((short)((exponent << 0x7) + (short)(((magnitude << 0x7) >> exponent) & 0x7f)) - (scale >> 2)), table, size);
		if (delta < 0) {
			code = (size << 1) + 1 - code;
		} else if (code == 0) {
			code = (size << 1) + 1;
		}
	
		return code;
	}


	public int nearestLevel(int signBit, int level, int scale) {
		short logValue = (short)(level + (scale >> 2));
		if (logValue < 0) return signBit != 0 ? -32768 : 0;
	
		short mantissa = (short)(((logValue & 0x7f)) + 128);
		logValue = (short)(logValue >> 7 & 0xf);
		short result = (short) ((((short)(mantissa << 7)) >> (14 - logValue)));
		return signBit != 0 ? ((int)result - 32768) : (int)result;
	}


	// Adapts the predictor coefficients, history and scale factors to the last sample
	public void updateState(int bits, int scale, int weight, int factor, int level, int recon, int partial, SoundState state) {
		int flag = StreamBuffer.debugFlag;
		short pole = 0;
		short sign = (short)(partial < 0 ? 1 : 0);
		short magnitude = (short)(level & 32767);
		short exponent = (short)(state.stamp >> 15);
		short threshold = (short)((((short)(state.stamp >> 10)) & 31) + 32);
		
		threshold = (short)(threshold << exponent);
		if (exponent > 9) threshold = (short)(31744);
		threshold = (short)(threshold + (threshold >> 1) >> 1);

		// a large step resets the predictor
		boolean reset;
		if (state.ready == 0 && flag == 0) {
			reset = false;
		} else {
			if (state.ready == 0) {
				BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
			}
			reset = magnitude > threshold || flag != 0;
		}
		
		state.rate = (short)(scale + (weight - scale >> 5));
		if (state.rate < 544) {
			state.rate = 544;
		} else if (state.rate > 5120) {
			state.rate = 5120;
		}
		state.stamp = (state.stamp + (state.rate + (-state.stamp >> 6)));

		history: {
			adapt: {
				if (reset) {
					state.envelopes[0] = (state.envelopes[1] = 0);
					state.filters[0] = (state.filters[1] = (state.filters[2] = (state.filters[3] = (state.filters[4] = (state.filters[5] = 0)))));
					if (flag == 0) break adapt;
				}

				short signChange = (short)(sign ^ state.hold[0]);
				pole = (short)(state.envelopes[1] - (state.envelopes[1] >> 7));
				if (partial != 0) {
					short drive = (short)(signChange != 0 ? state.envelopes[0] : -state.envelopes[0]);
					if (drive < -8191) {
						pole -= 256;
						if (flag != 0) pole += drive >> 5;
					} else if (drive > 8191) {
						pole += 255;
						if (flag != 0) pole += drive >> 5;
					} else {
						pole += drive >> 5;
					}

					clamp: {
						if ((sign ^ state.hold[1]) != 0) {
							if (pole <= -12160) {
								pole = -12288;
								if (flag == 0) break clamp;
							}
							if (pole >= 12416) {
								pole = 12288;
								if (flag == 0) break clamp;
							}
							pole -= 128;
							if (flag == 0) break clamp;
						}
						if (pole <= -12416) {
							pole = -12288;
							if (flag == 0) break clamp;
						}
						if (pole >= 12160) {
							pole = 12288;
							if (flag != 0) pole += 128;
						} else {
							pole += 128;
						}
					}
				}
				state.envelopes[1] = pole;

				state.envelopes[0] -= state.envelopes[0] >> 8;
				if (partial != 0) {
					if (signChange == 0) {
						state.envelopes[0] += 192;
						if (flag != 0) state.envelopes[0] -= 192;
					} else {
						state.envelopes[0] -= 192;
					}
				}

				short bound = (short)(15360 - pole);
				if (state.envelopes[0] < -bound) {
					state.envelopes[0] = (short)-bound;
					if (flag != 0 && state.envelopes[0] > bound) state.envelopes[0] = bound;
				} else if (state.envelopes[0] > bound) {
					state.envelopes[0] = bound;
				}

				for (int p = 0; p < 6; p++) {
					if (flag != 0) {
						state.peak[0] = -992;
						break history;
					}
					if (bits == 5) {
						state.filters[p] = (short)(state.filters[p] - (state.filters[p] >> 9));
					} else state.filters[p] = (short)(state.filters[p] - (state.filters[p] >> 8));
					
					if ((level & 32767) != 0) {
						if ((level ^ state.decay[p]) >= 0) {
							state.filters[p] = (short)(state.filters[p] + 128);
						} else {
							state.filters[p] = (short)(state.filters[p] - 128);
						}
					}
				}
			}

			for (int p = 5; p > 0; p--) {
				state.decay[p] = state.decay[p - 1];
			}
			if (magnitude == 0) {
				state.decay[0] = (short)(level >= 0 ? 32 : 64544);
			} else {
				short q = (short)findBand(magnitude, BAND_LIMITS, 0xf);
				state.decay[0] = (short)((level >= 0) ? ((q << 6) + ((magnitude << 6) >> q)) : (((q << 6) + ((magnitude << 6) >> q)) - 1024));
			}
			
			state.peak[1] = state.peak[0];
			if (recon == 0) {
				state.peak[0] = 32;
			} else if (recon > 0) {
				short d2 = (short)findBand(recon, BAND_LIMITS, 15);
				state.peak[0] = (short)((d2 << 6) + ((recon << 6)  >> d2));
			} else if (recon > -32768) {
				short negated = (short)(-recon);
				short d2 = (short)findBand(negated, BAND_LIMITS, 0xf);
				state.peak[0] = (short)((d2 << 6) + ((negated << 6) >> d2) - 1024);
			} else state.peak[0] = (short)-992;
		}
		state.hold[1] = state.hold[0];
		state.hold[0] = sign;
		
		if (!reset && pole < -11776) {
			state.ready = 1;
			if (flag != 0) state.ready = 0;
		} else {
			state.ready = 0;
		}
		
		state.gain += (factor - state.gain >> 5);
		state.tone += (((factor << 2) - state.tone) >> 7);
		
		if (reset) {
			state.pan = 256;
			if (flag == 0) return;
		}
		if (scale < 1536) {
			state.pan += 512 - state.pan >> 4;
			if (flag == 0) return;
		}
		if (state.ready == 1) {
			state.pan += 512 - state.pan >> 4;
			if (flag == 0) return;
		}
		if (Math.abs((state.gain << 2) - state.tone) >= state.tone >> 3) {
			state.pan += ((512 - state.pan) >> 4);
			if (flag == 0) return;
		}
		
		state.pan += (-state.pan >> 4);
    }
	int readBits(int count) {
	    if (bitCount < count) {
	        try {
	            int value = input.read();
	            if (value == -1) return -1;
	            bitBuffer = bitBuffer | ( (value & 0xff) << bitCount);
	            bitCount += 8;
	        }
	        catch (Exception e) {
	            lastBits = 0;
	            return -1;
	        }
	    }
	    lastBits = (1 << count) - 1 & bitBuffer;
	    bitBuffer >>= count;
	    bitCount = bitCount - count;
	    return (bitCount > 0) ? 1 : 0;
	}

	public SpeechTranscoder() {}

	/**
	 * Decodes the input data stream to the output data stream, or copies it unchanged
	 * @param in input data stream
	 * @param out output data stream
	 * @param compressed true decodes, false copies the input unchanged
	 */
	public void process(InputStream in, OutputStream out, boolean compressed) {
		if (compressed) {
			reset();
			input = in;
			output = out;
			decodeLoop();
			if (StreamBuffer.debugFlag == 0) return;
		}

		reset();
		input = in;
		output = out;
		copyLoop();
	}

	/**
	 * Decoding loop routine
	 */
	public void decodeLoop() {
	    int dbg = StreamBuffer.debugFlag;
	    finished = false;
	    SoundState s = new SoundState();
	    int compType = 1;
	    int encodedBlockSize = 3;
	    int bits;
	    
	    while (true) {
	        bits = readBits(encodedBlockSize);
	        if (bits < 0) { finished = true; break; }
	        if (dbg != 0) break;
	        if (stopRequested) { finished = true; break; }
	        
	        short x = (short)decodeSample(lastBits, s);
	        
	        if (compType == 2) {
	            try { output.write(x); }
	            catch (Exception e) { System.out.println(e); }
	        } else {
	            lastBits = (int)x;
	            try { output.write(lastBits); }
	            catch (Exception e) { System.out.println(e); }
	        }
	    }
	    
	    try { output.write(-1); }
	    catch (Exception e) { System.out.println(e); }
	}


	/**
	 * Copies the input data stream to the output data stream
	 */
	public void copyLoop() {
		int hash = StreamBuffer.debugFlag;
		try {
			int value;
	        while ((value = input.read()) != -1) {
	            if (hash != 0) {
	            	break;
	            }
	        	if (stopRequested) {
	            	break;
	            }
	            output.write(value);
	        }
	    }
	    catch (Exception e) { System.out.println(e); }
	    try { output.write(-1); }
	    catch (Exception e) { System.out.println(e); }
	}
	
	/**
	 * Requests a stop and waits until the encoding loop has finished
	 */
	public void reset() {
		int flag = StreamBuffer.debugFlag;
		stopRequested = true;

	    bitBuffer = 0;
	    bitCount = 0;
	    
	    while (!finished) {
	    	try {
	    		Thread.sleep(100);
	    	} catch (Exception e) {
	    		if (flag != 0) break;
	    		continue;
	    	}
	    	if (flag != 0) return;
	    }
	
	    stopRequested = false;
	}
}
