/*
 * ImageProcessingEngine: the native passes of tas.ImagProcessing.Engine's filters.
 * Pixels come and go only through the filter's own callbacks: the handed bitmap is read with
 * getJBitmapWidth/getJBitmapHeight/getJBitmapRows, and the result is written with
 * createMutableJBitmap and setJBitmapRows, so that m_SourceBitmap holds it. Each call returns 0
 * when done, and -1 when a callback threw (the exception then reaches the Java caller).
 */
#include <jni.h>
#include <stdlib.h>

typedef struct { int w, h; jint *px; } Image;

#define RED(p)   (((p) >> 16) & 0xff)
#define GREEN(p) (((p) >> 8) & 0xff)
#define BLUE(p)  ((p) & 0xff)
#define LUM(p)   ((RED(p) * 77 + GREEN(p) * 151 + BLUE(p) * 28) >> 8)

static int clamp(int v) { return v < 0 ? 0 : v > 255 ? 255 : v; }

static jint rgb(int r, int g, int b)
{
	return (jint) (0xff000000u | (unsigned) clamp(r) << 16 | (unsigned) clamp(g) << 8 | (unsigned) clamp(b));
}

static jmethodID method(JNIEnv *env, jobject filter, const char *name, const char *signature)
{
	return (*env)->GetMethodID(env, (*env)->GetObjectClass(env, filter), name, signature);
}

/* Reads every pixel of bitmap (ARGB) into img. */
static int readBitmap(JNIEnv *env, jobject filter, jobject bitmap, Image *img)
{
	img->w = (*env)->CallIntMethod(env, filter, method(env, filter, "getJBitmapWidth", "(Landroid/graphics/Bitmap;)I"), bitmap);
	if ((*env)->ExceptionCheck(env))
		return -1;
	img->h = (*env)->CallIntMethod(env, filter, method(env, filter, "getJBitmapHeight", "(Landroid/graphics/Bitmap;)I"), bitmap);
	jintArray rows = (*env)->NewIntArray(env, img->w * img->h);
	(*env)->CallVoidMethod(env, filter, method(env, filter, "getJBitmapRows", "(Landroid/graphics/Bitmap;[III)V"), bitmap, rows, 0, img->h);
	img->px = malloc(sizeof(jint) * img->w * img->h);
	(*env)->GetIntArrayRegion(env, rows, 0, img->w * img->h, img->px);
	(*env)->DeleteLocalRef(env, rows);
	return 0;
}

/* Has the filter load a bitmap again (loadJBitmap, loadThirdJBitmap) and reads it. */
static int loadBitmap(JNIEnv *env, jobject filter, const char *loader, Image *img)
{
	jobject bitmap = (*env)->CallObjectMethod(env, filter, method(env, filter, loader, "()Landroid/graphics/Bitmap;"));
	return (*env)->ExceptionCheck(env) ? -1 : readBitmap(env, filter, bitmap, img);
}

/* Replaces m_SourceBitmap, which has img's size, by a mutable bitmap holding img. */
static jint writeResult(JNIEnv *env, jobject filter, Image *img)
{
	(*env)->CallVoidMethod(env, filter, method(env, filter, "createMutableJBitmap", "()V"));
	jintArray rows = (*env)->NewIntArray(env, img->w * img->h);
	(*env)->SetIntArrayRegion(env, rows, 0, img->w * img->h, img->px);
	(*env)->CallVoidMethod(env, filter, method(env, filter, "setJBitmapRows", "([III)V"), rows, 0, img->h);
	(*env)->DeleteLocalRef(env, rows);
	free(img->px);
	return (*env)->ExceptionCheck(env) ? -1 : 0;
}

/* The pixel of src at the place of (x, y) in an image of dst's size. */
static jint sampleAt(const Image *src, const Image *dst, int x, int y)
{
	return src->px[(long) y * src->h / dst->h * src->w + (long) x * src->w / dst->w];
}

/* Box blur of one channel (values 0..255), radius r, in place. */
static void boxBlur(int *v, int w, int h, int r)
{
	int *line = malloc(sizeof(int) * (w > h ? w : h));
	for (int pass = 0; pass < 2; pass++) {
		int n = pass ? w : h, len = pass ? h : w, step = pass ? w : 1, stride = pass ? 1 : w;
		for (int i = 0; i < n; i++) {
			int *p = v + i * stride, sum = 0;
			for (int k = -r; k <= r; k++)
				sum += p[(k < 0 ? 0 : k >= len ? len - 1 : k) * step];
			for (int k = 0; k < len; k++) {
				line[k] = sum / (2 * r + 1);
				int out = k - r < 0 ? 0 : k - r, in = k + r + 1 >= len ? len - 1 : k + r + 1;
				sum += p[in * step] - p[out * step];
			}
			for (int k = 0; k < len; k++)
				p[k * step] = line[k];
		}
	}
	free(line);
}

static void hot(Image *img, int arg)
{
	for (int i = 0; i < img->w * img->h; i++) {
		jint p = img->px[i];
		img->px[i] = rgb(RED(p) + 30, GREEN(p) + 8, BLUE(p) - 30);
	}
}

static void posterize(Image *img, int arg)
{
	for (int i = 0; i < img->w * img->h; i++) {
		jint p = img->px[i];
		img->px[i] = rgb(RED(p) / 64 * 85, GREEN(p) / 64 * 85, BLUE(p) / 64 * 85);
	}
}

static void contrast(Image *img, int arg)
{
	for (int i = 0; i < img->w * img->h; i++) {
		jint p = img->px[i];
		img->px[i] = rgb((RED(p) - 128) * 3 / 2 + 128, (GREEN(p) - 128) * 3 / 2 + 128, (BLUE(p) - 128) * 3 / 2 + 128);
	}
}

static void enhanceColors(Image *img, int arg)
{
	for (int i = 0; i < img->w * img->h; i++) {
		jint p = img->px[i];
		int l = LUM(p);
		img->px[i] = rgb(l + (RED(p) - l) * 8 / 5, l + (GREEN(p) - l) * 8 / 5, l + (BLUE(p) - l) * 8 / 5);
	}
}

/* Sobel gradient magnitude of the luminance. */
static void edgeDetection(Image *img, int arg)
{
	int w = img->w, h = img->h, *l = malloc(sizeof(int) * w * h);
	for (int i = 0; i < w * h; i++)
		l[i] = LUM(img->px[i]);
	for (int y = 0; y < h; y++)
		for (int x = 0; x < w; x++) {
			int m = 0;
			if (x > 0 && y > 0 && x < w - 1 && y < h - 1) {
				int *c = l + y * w + x;
				int gx = c[-w + 1] + 2 * c[1] + c[w + 1] - c[-w - 1] - 2 * c[-1] - c[w - 1];
				int gy = c[w - 1] + 2 * c[w] + c[w + 1] - c[-w - 1] - 2 * c[-w] - c[-w + 1];
				m = abs(gx) + abs(gy);
			}
			img->px[y * w + x] = rgb(m, m, m);
		}
	free(l);
}

/* 3x3 kernel: 5 at the centre, -1 at its four neighbours. */
static void sharpen(Image *img, int arg)
{
	int w = img->w, h = img->h;
	jint *s = malloc(sizeof(jint) * w * h);
	for (int i = 0; i < w * h; i++)
		s[i] = img->px[i];
	for (int y = 1; y < h - 1; y++)
		for (int x = 1; x < w - 1; x++) {
			jint *c = s + y * w + x;
			int v[3];
			for (int k = 0, shift = 16; k < 3; k++, shift -= 8)
				v[k] = 5 * (c[0] >> shift & 0xff) - (c[-1] >> shift & 0xff) - (c[1] >> shift & 0xff)
				       - (c[-w] >> shift & 0xff) - (c[w] >> shift & 0xff);
			img->px[y * w + x] = rgb(v[0], v[1], v[2]);
		}
	free(s);
}

/* Grey, with the levels stretched so that the darkest and lightest 1% reach 0 and 255. */
static void autoBinarize(Image *img, int arg)
{
	int n = img->w * img->h, histogram[256] = {0}, low = 0, high = 255;
	for (int i = 0; i < n; i++)
		histogram[LUM(img->px[i])]++;
	for (int sum = 0; low < 255 && (sum += histogram[low]) < n / 100; low++)
		;
	for (int sum = 0; high > 0 && (sum += histogram[high]) < n / 100; high--)
		;
	if (high <= low) {
		low = 0;
		high = 255;
	}
	for (int i = 0; i < n; i++) {
		int g = (LUM(img->px[i]) - low) * 255 / (high - low);
		img->px[i] = rgb(g, g, g);
	}
}

/* Colour dodge of the grey image with its blurred negative; mode 1 gives heavier strokes. */
static void compareDivideDst(Image *img, int mode)
{
	int n = img->w * img->h, *negative = malloc(sizeof(int) * n);
	int small = img->w < img->h ? img->w : img->h;
	for (int i = 0; i < n; i++)
		negative[i] = 255 - GREEN(img->px[i]);
	boxBlur(negative, img->w, img->h, (2 + small / 200) * (mode ? 2 : 1));
	for (int i = 0; i < n; i++) {
		int g = GREEN(img->px[i]);
		int v = negative[i] >= 255 ? 255 : g * 255 / (255 - negative[i]);
		v = v > 255 ? 255 : v;
		if (mode)
			v = v * v / 255 * v / 255;
		img->px[i] = rgb(v, v, v);
	}
	free(negative);
}

static void invert(Image *img, int arg)
{
	for (int i = 0; i < img->w * img->h; i++)
		img->px[i] = (jint) (0xff000000u | ~(unsigned) img->px[i]);
}

static void addNoise(Image *img, int arg)
{
	static unsigned seed = 12345;
	for (int i = 0; i < img->w * img->h; i++) {
		jint p = img->px[i];
		seed = seed * 1103515245u + 12345u;
		int d = (int) (seed >> 16) % 17 - 8;
		img->px[i] = rgb(RED(p) + d, GREEN(p) + d, BLUE(p) + d);
	}
}

static void vintage(Image *img, int arg)
{
	for (int i = 0; i < img->w * img->h; i++) {
		int r = RED(img->px[i]), g = GREEN(img->px[i]), b = BLUE(img->px[i]);
		img->px[i] = rgb((393 * r + 769 * g + 189 * b) / 1000, (349 * r + 686 * g + 168 * b) / 1000,
		                 (272 * r + 534 * g + 131 * b) / 1000);
	}
}

static jint run(JNIEnv *env, jobject filter, jobject bitmap, void (*pass)(Image *, int), int arg)
{
	Image img;
	if (readBitmap(env, filter, bitmap, &img))
		return -1;
	pass(&img, arg);
	return writeResult(env, filter, &img);
}

#define PASS(filterClass, name) \
	JNIEXPORT jint JNICALL Java_tas_ImagProcessing_Engine_##filterClass##_##name(JNIEnv *env, jclass c, jobject bitmap, jobject filter) \
	{ return run(env, filter, bitmap, name, 0); }

PASS(SinglePixelFilter, hot)
PASS(SinglePixelFilter, posterize)
PASS(SinglePixelFilter, contrast)
PASS(SinglePixelFilter, enhanceColors)
PASS(SinglePixelFilter, edgeDetection)
PASS(SinglePixelFilter, sharpen)
PASS(TextureFilter, autoBinarize)
PASS(TextureFilter, invert)
PASS(TextureFilter, addNoise)
PASS(TextureFilter, vintage)

JNIEXPORT jint JNICALL Java_tas_ImagProcessing_Engine_TextureFilter_compareDivideDst(JNIEnv *env, jclass c, jint mode, jobject bitmap, jobject filter)
{
	return run(env, filter, bitmap, compareDivideDst, mode);
}

/* The handed bitmap is the texture; the photo comes back from its file and is multiplied by it. */
JNIEXPORT jint JNICALL Java_tas_ImagProcessing_Engine_TextureFilter_applyTexture(JNIEnv *env, jclass c, jobject bitmap, jobject filter)
{
	Image texture, photo;
	if (readBitmap(env, filter, bitmap, &texture) || loadBitmap(env, filter, "loadJBitmap", &photo))
		return -1;
	for (int y = 0; y < photo.h; y++)
		for (int x = 0; x < photo.w; x++) {
			jint p = photo.px[y * photo.w + x], t = sampleAt(&texture, &photo, x, y);
			photo.px[y * photo.w + x] = rgb(RED(p) * RED(t) / 255, GREEN(p) * GREEN(t) / 255, BLUE(p) * BLUE(t) / 255);
		}
	free(texture.px);
	return writeResult(env, filter, &photo);
}

/* Merges the exposures, each pixel weighted by how near its luminance is to mid grey. */
static jint hdr(JNIEnv *env, jobject filter, jobject bitmap, int count)
{
	Image exposures[3];
	if (readBitmap(env, filter, bitmap, &exposures[0]) || loadBitmap(env, filter, "loadJBitmap", &exposures[1])
	    || (count == 3 && loadBitmap(env, filter, "loadThirdJBitmap", &exposures[2])))
		return -1;
	Image *out = &exposures[count - 1];
	jint *merged = malloc(sizeof(jint) * out->w * out->h);
	for (int y = 0; y < out->h; y++)
		for (int x = 0; x < out->w; x++) {
			int r = 0, g = 0, b = 0, total = 0;
			for (int k = 0; k < count; k++) {
				jint p = sampleAt(&exposures[k], out, x, y);
				int weight = 257 - 2 * abs(LUM(p) - 128);
				r += RED(p) * weight;
				g += GREEN(p) * weight;
				b += BLUE(p) * weight;
				total += weight;
			}
			merged[y * out->w + x] = rgb(r / total, g / total, b / total);
		}
	for (int k = 0; k < count; k++)
		free(exposures[k].px);
	out->px = merged;
	return writeResult(env, filter, out);
}

JNIEXPORT jint JNICALL Java_tas_ImagProcessing_Engine_TextureFilter_HDR2(JNIEnv *env, jclass c, jobject bitmap, jobject filter)
{
	return hdr(env, filter, bitmap, 2);
}

JNIEXPORT jint JNICALL Java_tas_ImagProcessing_Engine_TextureFilter_HDR3(JNIEnv *env, jclass c, jobject bitmap, jobject filter)
{
	return hdr(env, filter, bitmap, 3);
}
