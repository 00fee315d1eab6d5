/*
 * Stand-in for the maker's missing screen-capture library behind renvelia.screenshot.ScreenshotLibrary
 * (its name is a hidden string, so System.loadLibrary("") looks for lib.so). Captures the screen
 * through X11 (XGetImage, the pointer image through XFixes) and hands each shot to
 * QScreenshotCenter.addScreenshot; encodes/decodes pixel blocks with a lossless run-length codec.
 * Build: stubs/native/build.sh <output folder>.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <X11/Xlib.h>
#include <X11/Xutil.h>
#include <X11/keysym.h>
#include <X11/extensions/Xfixes.h>

#define SCREENSHOT_CENTER "renvelia/screenshot/QScreenshotCenter"
#define NATIVE_FATAL "renvelia/screenshot/QScreenshotNativeFatal"
#define ERROR_A 0 /* no display */
#define ERROR_B 1 /* the hotkey has no key on this display */

#define HEADER_SIZE 8
#define RUN_SIZE 5
#define MAX_RUN 255

static Display *display;
static char **messages;
static int messageCount;
static KeyCode hotkey;
static int hotkeyGrabbed;
static int regionWidth;
static int regionHeight;
static int shotIndex;

static XErrorHandler savedHandler;

static int onXError(Display *d, XErrorEvent *event) {
	char text[256];
	if (d != display) {
		return savedHandler(d, event);
	}
	XGetErrorText(d, event->error_code, text, sizeof(text));
	fprintf(stderr, "%s%s\n", messageCount > 0 ? messages[0] : "", text);
	return 0;
}

/* The error handler is global (AWT has its own): ours is set only around our own requests. */
static void trapErrors(void) {
	savedHandler = XSetErrorHandler(onXError);
}

static void untrapErrors(void) {
	XSync(display, False);
	XSetErrorHandler(savedHandler);
}

static Display *openDisplay(void) {
	if (display == NULL) {
		XInitThreads();
		display = XOpenDisplay(NULL);
	}
	return display;
}

static void throwFatal(JNIEnv *env, int code) {
	jclass cls = (*env)->FindClass(env, NATIVE_FATAL);
	jmethodID init = (*env)->GetMethodID(env, cls, "<init>", "(I)V");
	jobject fatal = (*env)->NewObject(env, cls, init, code);
	(*env)->Throw(env, (jthrowable) fatal);
}

static void putPixel(unsigned char *out, uint32_t argb) {
	out[0] = (unsigned char) argb;
	out[1] = (unsigned char) (argb >> 8);
	out[2] = (unsigned char) (argb >> 16);
	out[3] = (unsigned char) (argb >> 24);
}

static uint32_t getPixel(const unsigned char *in) {
	return (uint32_t) in[0] | ((uint32_t) in[1] << 8) | ((uint32_t) in[2] << 16) | ((uint32_t) in[3] << 24);
}

static int shiftOf(unsigned long mask) {
	int shift = 0;
	while (mask != 0 && (mask & 1) == 0) {
		mask >>= 1;
		shift++;
	}
	return shift;
}

static uint32_t channel(unsigned long pixel, unsigned long mask) {
	unsigned long max = mask >> shiftOf(mask);
	return max == 0 ? 0 : (uint32_t) (((pixel & mask) >> shiftOf(mask)) * 255 / max);
}

/* The Java side reads shots as little-endian ints through QScreenshotCenter.SAMPLE_MODEL_BIT_MASK. */
static void setSampleModelBitMask(JNIEnv *env) {
	jint masks[] = { 0x00FF0000, 0x0000FF00, 0x000000FF, (jint) 0xFF000000 };
	jclass cls = (*env)->FindClass(env, SCREENSHOT_CENTER);
	jfieldID field = (*env)->GetStaticFieldID(env, cls, "SAMPLE_MODEL_BIT_MASK", "[I");
	jintArray array = (*env)->NewIntArray(env, 4);
	(*env)->SetIntArrayRegion(env, array, 0, 4, masks);
	(*env)->SetStaticObjectField(env, cls, field, array);
}

/* Opaque black where the region leaves the screen. */
static unsigned char *captureRegion(Display *d, int x, int y, int width, int height) {
	Window root = DefaultRootWindow(d);
	int screenWidth = DisplayWidth(d, DefaultScreen(d));
	int screenHeight = DisplayHeight(d, DefaultScreen(d));
	int left = x < 0 ? 0 : x;
	int top = y < 0 ? 0 : y;
	int right = x + width > screenWidth ? screenWidth : x + width;
	int bottom = y + height > screenHeight ? screenHeight : y + height;
	unsigned char *pixels = malloc((size_t) width * height * 4);
	XImage *image;
	int i, row, column;

	for (i = 0; i < width * height; i++) {
		putPixel(pixels + (size_t) i * 4, 0xFF000000u);
	}
	if (right <= left || bottom <= top) {
		return pixels;
	}
	trapErrors();
	image = XGetImage(d, root, left, top, right - left, bottom - top, AllPlanes, ZPixmap);
	untrapErrors();
	if (image == NULL) {
		free(pixels);
		return NULL;
	}
	for (row = 0; row < bottom - top; row++) {
		for (column = 0; column < right - left; column++) {
			unsigned long pixel = XGetPixel(image, column, row);
			uint32_t argb = 0xFF000000u | channel(pixel, image->red_mask) << 16
					| channel(pixel, image->green_mask) << 8 | channel(pixel, image->blue_mask);
			putPixel(pixels + ((size_t) (top - y + row) * width + (left - x + column)) * 4, argb);
		}
	}
	XDestroyImage(image);
	return pixels;
}

JNIEXPORT jstring JNICALL Java_renvelia_screenshot_ScreenshotLibrary_getVersion(JNIEnv *env, jclass cls) {
	return (*env)->NewStringUTF(env, "1.0 X11");
}

JNIEXPORT void JNICALL Java_renvelia_screenshot_ScreenshotLibrary_setMessages(JNIEnv *env, jclass cls, jobjectArray texts) {
	int i;
	for (i = 0; i < messageCount; i++) {
		free(messages[i]);
	}
	free(messages);
	messageCount = (*env)->GetArrayLength(env, texts);
	messages = calloc(messageCount, sizeof(char *));
	for (i = 0; i < messageCount; i++) {
		jstring text = (jstring) (*env)->GetObjectArrayElement(env, texts, i);
		const char *chars = text == NULL ? "" : (*env)->GetStringUTFChars(env, text, NULL);
		messages[i] = strdup(chars);
		if (text != NULL) {
			(*env)->ReleaseStringUTFChars(env, text, chars);
		}
	}
}

/* Xvfb and plain X11 without RandR offer one mode: the current screen size. */
JNIEXPORT jint JNICALL Java_renvelia_screenshot_ScreenshotLibrary_getAllDisplaySettings(JNIEnv *env, jclass cls,
		jintArray widths, jintArray heights) {
	Display *d = openDisplay();
	jint width, height;
	if (d == NULL || (*env)->GetArrayLength(env, widths) < 1 || (*env)->GetArrayLength(env, heights) < 1) {
		return 0;
	}
	width = DisplayWidth(d, DefaultScreen(d));
	height = DisplayHeight(d, DefaultScreen(d));
	(*env)->SetIntArrayRegion(env, widths, 0, 1, &width);
	(*env)->SetIntArrayRegion(env, heights, 0, 1, &height);
	return 1;
}

/* Only the current mode exists (see getAllDisplaySettings), so there is nothing to switch or restore. */
JNIEXPORT void JNICALL Java_renvelia_screenshot_ScreenshotLibrary_setDisplaySettings(JNIEnv *env, jclass cls, jint width,
		jint height) {
}

JNIEXPORT void JNICALL Java_renvelia_screenshot_ScreenshotLibrary_restoreDisplaySettings(JNIEnv *env, jclass cls) {
}

static KeySym keySymOf(int javaKeyCode) {
	if (javaKeyCode >= 'A' && javaKeyCode <= 'Z') {
		return XK_a + (javaKeyCode - 'A');
	}
	if (javaKeyCode >= '0' && javaKeyCode <= '9') {
		return XK_0 + (javaKeyCode - '0');
	}
	if (javaKeyCode >= 112 && javaKeyCode <= 123) {
		return XK_F1 + (javaKeyCode - 112);
	}
	switch (javaKeyCode) {
	case 16: return XK_Shift_L;
	case 17: return XK_Control_L;
	case 18: return XK_Alt_L;
	case 19: return XK_Pause;
	case 27: return XK_Escape;
	case 32: return XK_space;
	case 145: return XK_Scroll_Lock;
	case 154: return XK_Print;
	case 155: return XK_Insert;
	default: return NoSymbol;
	}
}

static void grabHotkey(Display *d, int grab) {
	if (hotkey == 0 || hotkeyGrabbed == grab) {
		return;
	}
	trapErrors();
	if (grab) {
		XGrabKey(d, hotkey, AnyModifier, DefaultRootWindow(d), False, GrabModeAsync, GrabModeAsync);
	} else {
		XUngrabKey(d, hotkey, AnyModifier, DefaultRootWindow(d));
	}
	untrapErrors();
	hotkeyGrabbed = grab;
}

/* The hotkey is held on the root window so that pressing it reaches no other program. */
JNIEXPORT void JNICALL Java_renvelia_screenshot_ScreenshotLibrary_setHotkey(JNIEnv *env, jclass cls, jint javaKeyCode) {
	Display *d = openDisplay();
	KeySym sym = keySymOf(javaKeyCode);
	KeyCode code;
	if (d == NULL) {
		throwFatal(env, ERROR_A);
		return;
	}
	code = sym == NoSymbol ? 0 : XKeysymToKeycode(d, sym);
	if (code == 0) {
		throwFatal(env, ERROR_B);
		return;
	}
	grabHotkey(d, 0);
	hotkey = code;
	grabHotkey(d, 1);
}

/* While the user picks a new hotkey, the old one must reach the settings field. */
JNIEXPORT void JNICALL Java_renvelia_screenshot_ScreenshotLibrary_startHotKeyConfiguration(JNIEnv *env, jclass cls) {
	if (openDisplay() != NULL) {
		grabHotkey(display, 0);
	}
}

JNIEXPORT void JNICALL Java_renvelia_screenshot_ScreenshotLibrary_stopHotKeyConfiguration(JNIEnv *env, jclass cls) {
	if (openDisplay() != NULL) {
		grabHotkey(display, 1);
	}
}

JNIEXPORT void JNICALL Java_renvelia_screenshot_ScreenshotLibrary_openShots(JNIEnv *env, jclass cls, jbyteArray outputPath,
		jint width, jint height) {
	regionWidth = width;
	regionHeight = height;
	shotIndex = 0;
	openDisplay();
	setSampleModelBitMask(env);
}

/*
 * Takes one shot of the region (x, y, width and height of openShots) and hands it to
 * QScreenshotCenter.addScreenshot with the pointer image and position (relative to the region).
 * Returns the number of shots taken. Without the pointer the cursor image is one transparent pixel.
 */
JNIEXPORT jint JNICALL Java_renvelia_screenshot_ScreenshotLibrary_makeShots(JNIEnv *env, jclass cls, jint x, jint y,
		jboolean addMouse, jboolean showFeedback, jboolean continuousCapture) {
	Display *d = openDisplay();
	unsigned char *pixels;
	unsigned char *cursorPixels;
	int cursorWidth = 1, cursorHeight = 1, pointerX = 0, pointerY = 0, hotX = 0, hotY = 0;
	jclass center;
	jmethodID addScreenshot;
	jobject buffer, cursorBuffer;

	if (d == NULL) {
		throwFatal(env, ERROR_A);
		return 0;
	}
	if (regionWidth <= 0 || regionHeight <= 0) {
		return 0;
	}
	pixels = captureRegion(d, x, y, regionWidth, regionHeight);
	if (pixels == NULL) {
		return 0;
	}
	cursorPixels = calloc(1, 4);
	if (addMouse) {
		XFixesCursorImage *cursor = XFixesGetCursorImage(d);
		if (cursor != NULL) {
			int i;
			cursorWidth = cursor->width;
			cursorHeight = cursor->height;
			hotX = cursor->xhot;
			hotY = cursor->yhot;
			pointerX = cursor->x - x;
			pointerY = cursor->y - y;
			free(cursorPixels);
			cursorPixels = malloc((size_t) cursorWidth * cursorHeight * 4);
			for (i = 0; i < cursorWidth * cursorHeight; i++) {
				putPixel(cursorPixels + (size_t) i * 4, (uint32_t) cursor->pixels[i]);
			}
			XFree(cursor);
		}
	}
	center = (*env)->FindClass(env, SCREENSHOT_CENTER);
	addScreenshot = (*env)->GetStaticMethodID(env, center, "addScreenshot",
			"(IIILjava/nio/ByteBuffer;IILjava/nio/ByteBuffer;IIII)V");
	buffer = (*env)->NewDirectByteBuffer(env, pixels, (jlong) regionWidth * regionHeight * 4);
	cursorBuffer = (*env)->NewDirectByteBuffer(env, cursorPixels, (jlong) cursorWidth * cursorHeight * 4);
	/* QScreenshotCenter.Screenshot copies the pixels before addScreenshot returns. */
	(*env)->CallStaticVoidMethod(env, center, addScreenshot, shotIndex++, regionWidth, regionHeight, buffer,
			cursorWidth, cursorHeight, cursorBuffer, pointerX, pointerY, hotX, hotY);
	free(pixels);
	free(cursorPixels);
	return (*env)->ExceptionCheck(env) ? 0 : 1;
}

JNIEXPORT void JNICALL Java_renvelia_screenshot_ScreenshotLibrary_closeShots(JNIEnv *env, jclass cls) {
	regionWidth = 0;
	regionHeight = 0;
}

/*
 * Encodes the w x h block at (x, y) of src (scanLength pixels per row) into dest from destOffset,
 * writing at most datasize bytes: width and height (4 bytes each, little-endian), then runs of
 * (count 1..255, pixel as 4 little-endian bytes). Lossless, so quality changes nothing.
 * Returns the number of bytes written, or -1 when datasize is too small.
 */
JNIEXPORT jint JNICALL Java_renvelia_screenshot_ScreenshotLibrary_encodeImage(JNIEnv *env, jclass cls, jbyteArray dest,
		jint destOffset, jint datasize, jintArray src, jint x, jint y, jint w, jint h, jint scanLength, jint quality) {
	jint *pixels = (*env)->GetIntArrayElements(env, src, NULL);
	unsigned char *out = malloc(datasize > 0 ? datasize : 1);
	int written = HEADER_SIZE;
	int row, column;
	uint32_t current = 0;
	int count = 0;

	if (datasize < HEADER_SIZE) {
		written = -1;
	} else {
		putPixel(out, (uint32_t) w);
		putPixel(out + 4, (uint32_t) h);
	}
	for (row = 0; row < h && written >= 0; row++) {
		for (column = 0; column < w && written >= 0; column++) {
			uint32_t pixel = (uint32_t) pixels[(y + row) * scanLength + x + column];
			if (count > 0 && (pixel != current || count == MAX_RUN)) {
				if (written + RUN_SIZE > datasize) {
					written = -1;
					break;
				}
				out[written] = (unsigned char) count;
				putPixel(out + written + 1, current);
				written += RUN_SIZE;
				count = 0;
			}
			current = pixel;
			count++;
		}
	}
	if (count > 0 && written >= 0) {
		if (written + RUN_SIZE > datasize) {
			written = -1;
		} else {
			out[written] = (unsigned char) count;
			putPixel(out + written + 1, current);
			written += RUN_SIZE;
		}
	}
	if (written > 0) {
		(*env)->SetByteArrayRegion(env, dest, destOffset, written, (jbyte *) out);
	}
	free(out);
	(*env)->ReleaseIntArrayElements(env, src, pixels, JNI_ABORT);
	return written;
}

/*
 * Decodes the block that encodeImage wrote at srcOffset of src (srcLength bytes) into dest from
 * offset, row after row, writing at most datasize pixels. Returns the number of pixels written,
 * or -1 when the block is malformed or does not fit.
 */
JNIEXPORT jint JNICALL Java_renvelia_screenshot_ScreenshotLibrary_decodeImage(JNIEnv *env, jclass cls, jintArray dest,
		jint offset, jint datasize, jbyteArray src, jint srcOffset, jint srcLength) {
	unsigned char *in;
	jint *out;
	long total;
	int read = HEADER_SIZE;
	long done = 0;

	if (srcLength < HEADER_SIZE) {
		return -1;
	}
	in = malloc(srcLength);
	(*env)->GetByteArrayRegion(env, src, srcOffset, srcLength, (jbyte *) in);
	total = (long) getPixel(in) * (long) getPixel(in + 4);
	if (total > datasize) {
		free(in);
		return -1;
	}
	out = malloc(total > 0 ? total * sizeof(jint) : sizeof(jint));
	while (done < total && read + RUN_SIZE <= srcLength) {
		int count = in[read];
		uint32_t pixel = getPixel(in + read + 1);
		if (count == 0 || done + count > total) {
			break;
		}
		while (count-- > 0) {
			out[done++] = (jint) pixel;
		}
		read += RUN_SIZE;
	}
	if (done == total) {
		(*env)->SetIntArrayRegion(env, dest, offset, (jsize) total, out);
	}
	free(out);
	free(in);
	return done == total ? (jint) total : -1;
}
