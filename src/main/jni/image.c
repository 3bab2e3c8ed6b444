/*
 * JNI library "image": the natives of util.EPImageUtil that EPImageCreator uses. Images are
 * 24-bit BMP files (JPEG through libjpeg); each call returns 0 on success, a negative value on
 * failure.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <setjmp.h>
#include <jpeglib.h>

#define JNI_NAME(name) Java_com_epson_mobilephone_android_epsonprintserviceplugin_util_EPImageUtil_##name

#define ERR_FILE   (-1)
#define ERR_FORMAT (-2)
#define ERR_MEMORY (-3)

/* An image in memory: RGB, 3 bytes a pixel, top row first. */
typedef struct {
    int width;
    int height;
    unsigned char *pixels;
} image_t;

static int image_alloc(image_t *image, int width, int height)
{
    image->width = width;
    image->height = height;
    image->pixels = malloc((size_t)width * height * 3);
    return image->pixels ? 0 : ERR_MEMORY;
}

static unsigned int le16(const unsigned char *p) { return p[0] | (p[1] << 8); }
static unsigned int le32(const unsigned char *p) { return p[0] | (p[1] << 8) | (p[2] << 16) | ((unsigned)p[3] << 24); }
static void put16(unsigned char *p, unsigned int v) { p[0] = v; p[1] = v >> 8; }
static void put32(unsigned char *p, unsigned int v) { p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24; }

/* Reads an uncompressed 24- or 32-bit BMP. */
static int read_bmp(const char *path, image_t *image)
{
    unsigned char header[54];
    FILE *file = fopen(path, "rb");
    if (!file) return ERR_FILE;
    if (fread(header, 1, 54, file) != 54 || header[0] != 'B' || header[1] != 'M') {
        fclose(file);
        return ERR_FORMAT;
    }
    int width = (int)le32(header + 18);
    int height = (int)le32(header + 22);
    int bits = le16(header + 28);
    int top_down = height < 0;
    if (top_down) height = -height;
    if ((bits != 24 && bits != 32) || le32(header + 30) != 0 || width <= 0 || height <= 0
            || image_alloc(image, width, height) != 0) {
        fclose(file);
        return ERR_FORMAT;
    }
    int bytes = bits / 8;
    size_t stride = ((size_t)width * bytes + 3) & ~(size_t)3;
    unsigned char *row = malloc(stride);
    fseek(file, le32(header + 10), SEEK_SET);
    for (int y = 0; y < height; y++) {
        if (fread(row, 1, stride, file) != stride) {
            free(row);
            free(image->pixels);
            fclose(file);
            return ERR_FORMAT;
        }
        unsigned char *out = image->pixels + (size_t)(top_down ? y : height - 1 - y) * width * 3;
        for (int x = 0; x < width; x++) {
            out[x * 3] = row[x * bytes + 2];
            out[x * 3 + 1] = row[x * bytes + 1];
            out[x * 3 + 2] = row[x * bytes];
        }
    }
    free(row);
    fclose(file);
    return 0;
}

/* Writes a 24-bit bottom-up BMP and frees the image. */
static int write_bmp(const char *path, image_t *image)
{
    size_t stride = ((size_t)image->width * 3 + 3) & ~(size_t)3;
    unsigned char header[54] = {'B', 'M'};
    put32(header + 2, 54 + stride * image->height);
    put32(header + 10, 54);
    put32(header + 14, 40);
    put32(header + 18, image->width);
    put32(header + 22, image->height);
    put16(header + 26, 1);
    put16(header + 28, 24);
    put32(header + 34, stride * image->height);
    put32(header + 38, 14173);  /* 360 dpi */
    put32(header + 42, 14173);
    int ret = ERR_FILE;
    FILE *file = fopen(path, "wb");
    unsigned char *row = calloc(1, stride);
    if (file && row && fwrite(header, 1, 54, file) == 54) {
        ret = 0;
        for (int y = image->height - 1; y >= 0 && ret == 0; y--) {
            const unsigned char *in = image->pixels + (size_t)y * image->width * 3;
            for (int x = 0; x < image->width; x++) {
                row[x * 3] = in[x * 3 + 2];
                row[x * 3 + 1] = in[x * 3 + 1];
                row[x * 3 + 2] = in[x * 3];
            }
            if (fwrite(row, 1, stride, file) != stride) ret = ERR_FILE;
        }
    }
    if (file && fclose(file) != 0) ret = ERR_FILE;
    free(row);
    free(image->pixels);
    return ret;
}

/* Calls fn(src_path, dst_path) with the two Java strings. */
static int with_paths(JNIEnv *env, jstring src, jstring dst, int (*fn)(const char *, const char *, int), int arg)
{
    if (!src || !dst) return ERR_FILE;
    const char *src_path = (*env)->GetStringUTFChars(env, src, NULL);
    const char *dst_path = (*env)->GetStringUTFChars(env, dst, NULL);
    int ret = fn(src_path, dst_path, arg);
    (*env)->ReleaseStringUTFChars(env, src, src_path);
    (*env)->ReleaseStringUTFChars(env, dst, dst_path);
    return ret;
}

/* Turns the image clockwise by degrees (90, 180 or 270). */
static int rotate(const char *src_path, const char *dst_path, int degrees)
{
    image_t src, dst;
    int ret = read_bmp(src_path, &src);
    if (ret != 0) return ret;
    int turned = degrees != 180;
    if (image_alloc(&dst, turned ? src.height : src.width, turned ? src.width : src.height) != 0) {
        free(src.pixels);
        return ERR_MEMORY;
    }
    for (int y = 0; y < dst.height; y++) {
        for (int x = 0; x < dst.width; x++) {
            int sx, sy;
            if (degrees == 90) {
                sx = y;
                sy = src.height - 1 - x;
            } else if (degrees == 180) {
                sx = src.width - 1 - x;
                sy = src.height - 1 - y;
            } else {
                sx = src.width - 1 - y;
                sy = x;
            }
            memcpy(dst.pixels + ((size_t)y * dst.width + x) * 3, src.pixels + ((size_t)sy * src.width + sx) * 3, 3);
        }
    }
    free(src.pixels);
    return write_bmp(dst_path, &dst);
}

static int grayscale(const char *src_path, const char *dst_path, int unused)
{
    image_t image;
    int ret = read_bmp(src_path, &image);
    if (ret != 0) return ret;
    size_t count = (size_t)image.width * image.height;
    for (size_t i = 0; i < count; i++) {
        unsigned char *p = image.pixels + i * 3;
        unsigned char gray = (unsigned char)((p[0] * 299 + p[1] * 587 + p[2] * 114) / 1000);
        p[0] = p[1] = p[2] = gray;
    }
    return write_bmp(dst_path, &image);
}

/* libjpeg reports an error by jumping back to the caller instead of ending the process. */
typedef struct {
    struct jpeg_error_mgr manager;
    jmp_buf back;
} jpeg_error_t;

static void jpeg_error_exit(j_common_ptr info)
{
    longjmp(((jpeg_error_t *)info->err)->back, 1);
}

/* Decodes a JPEG and shrinks it by the integer factor (the average of each factor x factor block). */
static int jpeg_to_bmp(const char *src_path, const char *dst_path, int factor)
{
    FILE *file = fopen(src_path, "rb");
    if (!file) return ERR_FILE;
    struct jpeg_decompress_struct info;
    jpeg_error_t error;
    image_t image;
    unsigned char *volatile pixels = NULL;
    unsigned int *volatile sums = NULL;
    unsigned char *volatile row = NULL;
    info.err = jpeg_std_error(&error.manager);
    error.manager.error_exit = jpeg_error_exit;
    if (setjmp(error.back)) {
        jpeg_destroy_decompress(&info);
        fclose(file);
        free(sums);
        free(row);
        free(pixels);
        return ERR_FORMAT;
    }
    jpeg_create_decompress(&info);
    jpeg_stdio_src(&info, file);
    jpeg_read_header(&info, TRUE);
    info.out_color_space = JCS_RGB;
    jpeg_start_decompress(&info);
    if (factor < 1) factor = 1;
    if (factor > (int)info.output_width) factor = info.output_width;
    if (factor > (int)info.output_height) factor = info.output_height;
    int width = info.output_width / factor, height = info.output_height / factor;
    sums = calloc((size_t)width * 3, sizeof(unsigned int));
    row = malloc((size_t)info.output_width * 3);
    int allocated = image_alloc(&image, width, height);
    pixels = image.pixels;
    if (allocated != 0 || !sums || !row) {
        longjmp(error.back, 1);
    }
    int y = 0, rows = 0;
    while (info.output_scanline < info.output_height) {
        JSAMPROW line = row;
        jpeg_read_scanlines(&info, &line, 1);
        if (y >= height) continue;
        for (int x = 0; x < width * factor; x++) {
            for (int c = 0; c < 3; c++) sums[(x / factor) * 3 + c] += row[x * 3 + c];
        }
        if (++rows == factor) {
            for (int i = 0; i < width * 3; i++) {
                image.pixels[(size_t)y * width * 3 + i] = sums[i] / (factor * factor);
                sums[i] = 0;
            }
            rows = 0;
            y++;
        }
    }
    jpeg_finish_decompress(&info);
    jpeg_destroy_decompress(&info);
    fclose(file);
    free(sums);
    free(row);
    return write_bmp(dst_path, &image);
}

static int bmp_to_jpeg(const char *src_path, const char *dst_path, int quality)
{
    image_t image;
    int ret = read_bmp(src_path, &image);
    if (ret != 0) return ret;
    FILE *file = fopen(dst_path, "wb");
    if (!file) {
        free(image.pixels);
        return ERR_FILE;
    }
    struct jpeg_compress_struct info;
    jpeg_error_t error;
    info.err = jpeg_std_error(&error.manager);
    error.manager.error_exit = jpeg_error_exit;
    if (setjmp(error.back)) {
        jpeg_destroy_compress(&info);
        fclose(file);
        free(image.pixels);
        return ERR_FILE;
    }
    jpeg_create_compress(&info);
    jpeg_stdio_dest(&info, file);
    info.image_width = image.width;
    info.image_height = image.height;
    info.input_components = 3;
    info.in_color_space = JCS_RGB;
    jpeg_set_defaults(&info);
    jpeg_set_quality(&info, quality, TRUE);
    jpeg_start_compress(&info, TRUE);
    while (info.next_scanline < info.image_height) {
        JSAMPROW row = image.pixels + (size_t)info.next_scanline * image.width * 3;
        jpeg_write_scanlines(&info, &row, 1);
    }
    jpeg_finish_compress(&info);
    jpeg_destroy_compress(&info);
    fclose(file);
    free(image.pixels);
    return 0;
}

JNIEXPORT jint JNICALL JNI_NAME(getBitCount)(JNIEnv *env, jclass clazz, jstring bmp)
{
    if (!bmp) return ERR_FILE;
    unsigned char header[30];
    const char *path = (*env)->GetStringUTFChars(env, bmp, NULL);
    FILE *file = fopen(path, "rb");
    (*env)->ReleaseStringUTFChars(env, bmp, path);
    if (!file) return ERR_FILE;
    int ok = fread(header, 1, 30, file) == 30 && header[0] == 'B' && header[1] == 'M';
    fclose(file);
    return ok ? (jint)le16(header + 28) : ERR_FORMAT;
}

JNIEXPORT jint JNICALL JNI_NAME(rotateR90Image)(JNIEnv *env, jclass clazz, jstring src, jstring dst)
{
    return with_paths(env, src, dst, rotate, 90);
}

JNIEXPORT jint JNICALL JNI_NAME(rotate180Image)(JNIEnv *env, jclass clazz, jstring src, jstring dst)
{
    return with_paths(env, src, dst, rotate, 180);
}

JNIEXPORT jint JNICALL JNI_NAME(rotateR270Image)(JNIEnv *env, jclass clazz, jstring src, jstring dst)
{
    return with_paths(env, src, dst, rotate, 270);
}

JNIEXPORT jint JNICALL JNI_NAME(color2grayscale)(JNIEnv *env, jclass clazz, jstring src, jstring dst)
{
    return with_paths(env, src, dst, grayscale, 0);
}

JNIEXPORT jint JNICALL JNI_NAME(jpg2bmp)(JNIEnv *env, jclass clazz, jstring src, jstring dst, jint factor)
{
    return with_paths(env, src, dst, jpeg_to_bmp, factor);
}

JNIEXPORT jint JNICALL JNI_NAME(bmp2jpg)(JNIEnv *env, jclass clazz, jstring src, jstring dst, jint quality)
{
    return with_paths(env, src, dst, bmp_to_jpeg, quality);
}

/*
 * Makes a width x height white BMP and draws the source rectangle (sl,st)-(sr,sb) scaled into the
 * target rectangle (dl,dt)-(dr,db); both rectangles hold their edge pixels.
 */
JNIEXPORT jint JNICALL JNI_NAME(resizeImage)(JNIEnv *env, jclass clazz, jstring src, jstring dst,
        jint width, jint height, jint sl, jint st, jint sr, jint sb, jint dl, jint dt, jint dr, jint db)
{
    if (!src || !dst || width <= 0 || height <= 0) return ERR_FILE;
    image_t in, out;
    const char *src_path = (*env)->GetStringUTFChars(env, src, NULL);
    int ret = read_bmp(src_path, &in);
    (*env)->ReleaseStringUTFChars(env, src, src_path);
    if (ret != 0) return ret;
    if (image_alloc(&out, width, height) != 0) {
        free(in.pixels);
        return ERR_MEMORY;
    }
    memset(out.pixels, 0xff, (size_t)width * height * 3);
    if (sr >= in.width) sr = in.width - 1;
    if (sb >= in.height) sb = in.height - 1;
    if (dr >= width) dr = width - 1;
    if (db >= height) db = height - 1;
    double scale_x = (double)(sr - sl + 1) / (dr - dl + 1);
    double scale_y = (double)(sb - st + 1) / (db - dt + 1);
    for (int y = dt; y <= db && y >= 0; y++) {
        int sy = st + (int)((y - dt) * scale_y);
        if (sy > sb) sy = sb;
        for (int x = dl; x <= dr && x >= 0; x++) {
            int sx = sl + (int)((x - dl) * scale_x);
            if (sx > sr) sx = sr;
            memcpy(out.pixels + ((size_t)y * width + x) * 3, in.pixels + ((size_t)sy * in.width + sx) * 3, 3);
        }
    }
    free(in.pixels);
    const char *dst_path = (*env)->GetStringUTFChars(env, dst, NULL);
    ret = write_bmp(dst_path, &out);
    (*env)->ReleaseStringUTFChars(env, dst, dst_path);
    return ret;
}
