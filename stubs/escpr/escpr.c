/*
 * Stand-in for the printer and its driver (JNI library "escpr"): a device, not rebuilt. It holds the
 * natives of print.escpr.EscprLib that EpsonPrint calls and behaves as one simple inkjet printer:
 *
 * - search_printer reports the printers of the setting "escpr.printers" (Java system property):
 *   entries "name||address||id" separated by ';', each with an optional "||flags" ("mono": black
 *   only, "error": every page fails); default: two printers at 127.0.0.1, ids 1 and 2.
 * - media by position: sizes 0 (A4), 1 (Letter), 10 (4x6), 15 (L), 16 (Hagaki); layouts 1 and 2,
 *   qualities 1, 2, 4, one paper source, no duplex.
 * - print_page copies the current image into the folder of the setting "escpr.output" (default
 *   /tmp/escpr) as page_N.bmp; end_job appends the job's values and page count to jobs.log there.
 */
#include <jni.h>
#include <errno.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define JNI_NAME(name) Java_com_epson_mobilephone_android_epsonprintserviceplugin_print_escpr_EscprLib_##name

#define EPS_ERR_NONE                0
#define EPS_ERR_OPR_FAIL            (-1000)
#define EPS_ERR_PRINTER_ERR_OCCUR   (-1003)
#define EPS_ERR_JOB_NOT_INITIALIZED (-1052)
#define EPS_ERR_PRINTER_NOT_FOUND   (-1300)
#define EPS_ERR_PRINTER_NOT_SET     (-1351)

#define DEFAULT_PRINTERS "Inkjet Printer 1||127.0.0.1||1;Inkjet Printer 2||127.0.0.1||2"
#define DEFAULT_OUTPUT "/tmp/escpr"
#define TEXT_MAX 1024

typedef struct {
    char name[TEXT_MAX];
    char address[TEXT_MAX];
    char id[TEXT_MAX];
    char flags[TEXT_MAX];
} printer_t;

/* media sizes by position, and per size: paper types, printable area with borders, borderless */
static const int sizes[] = {0, 1, 10, 15, 16};
static const int types[][3] = {{2, 0, 11}, {2, 0, 11}, {1, 11}, {1, 11}, {2, 28, 42}};
static const int areas[][4] = {
    {2892, 4125, 3048, 4321}, {2976, 3876, 3132, 4072}, {1356, 2076, 1512, 2272},
    {1176, 1716, 1332, 1912}, {1333, 2013, 1489, 2209}};
#define SIZE_COUNT ((int)(sizeof(sizes) / sizeof(sizes[0])))

static printer_t printer;
static int printer_selected = 0;
static volatile int search_cancelled = 0;
static volatile int job_cancelled = 0;

static int in_job = 0;
static int job[12];
static int pages = 0;
static char output[TEXT_MAX];
static char image[TEXT_MAX];

/* Reads a Java system property into value. */
static void get_setting(JNIEnv *env, const char *key, const char *fallback, char *value)
{
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty",
            "(Ljava/lang/String;Ljava/lang/String;)Ljava/lang/String;");
    jstring result = (*env)->CallStaticObjectMethod(env, system, get,
            (*env)->NewStringUTF(env, key), (*env)->NewStringUTF(env, fallback));
    const char *text = (*env)->GetStringUTFChars(env, result, NULL);
    snprintf(value, TEXT_MAX, "%s", text);
    (*env)->ReleaseStringUTFChars(env, result, text);
}

/* Splits the next "name||address||id[||flags]" entry off list; returns the rest or NULL at the end. */
static char *next_printer(char *list, printer_t *entry)
{
    if (!list || !*list) return NULL;
    char *end = strchr(list, ';');
    if (end) *end = '\0';
    char *fields[4] = {entry->name, entry->address, entry->id, entry->flags};
    char *part = list;
    for (int i = 0; i < 4; i++) {
        char *bar = part ? strstr(part, "||") : NULL;
        if (bar) *bar = '\0';
        snprintf(fields[i], TEXT_MAX, "%s", part ? part : "");
        part = bar ? bar + 2 : NULL;
    }
    return end ? end + 1 : list + strlen(list);
}

static void call_back(JNIEnv *env, jobject thiz, const char *method, const char *signature, ...)
{
    va_list args;
    va_start(args, signature);
    jmethodID id = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, thiz), method, signature);
    (*env)->CallVoidMethodV(env, thiz, id, args);
    va_end(args);
}

static void report_printer(JNIEnv *env, jobject thiz, const char *text)
{
    jstring string = (*env)->NewStringUTF(env, text);
    jsize length = (*env)->GetStringLength(env, string);
    jchar *chars = malloc(sizeof(jchar) * (length + 1));
    (*env)->GetStringRegion(env, string, 0, length, chars);
    jcharArray array = (*env)->NewCharArray(env, length);
    (*env)->SetCharArrayRegion(env, array, 0, length, chars);
    free(chars);
    call_back(env, thiz, "findPrinterCallback", "([C)V", array);
}

static jintArray int_array(JNIEnv *env, const int *values, int count)
{
    jintArray array = (*env)->NewIntArray(env, count);
    (*env)->SetIntArrayRegion(env, array, 0, count, values);
    return array;
}

static int make_folder(const char *path)
{
    char part[TEXT_MAX];
    snprintf(part, sizeof(part), "%s", path);
    for (char *p = part + 1; *p; p++) {
        if (*p == '/') {
            *p = '\0';
            mkdir(part, 0755);
            *p = '/';
        }
    }
    return (mkdir(part, 0755) == 0 || errno == EEXIST) ? 0 : EPS_ERR_OPR_FAIL;
}

JNIEXPORT jint JNICALL JNI_NAME(init_1driver)(JNIEnv *env, jobject thiz, jstring path)
{
    return EPS_ERR_NONE;
}

JNIEXPORT jint JNICALL JNI_NAME(release_1driver)(JNIEnv *env, jobject thiz)
{
    printer_selected = 0;
    in_job = 0;
    return EPS_ERR_NONE;
}

/* Without an id: reports every printer, then FINISH. With an id: selects that printer. */
JNIEXPORT jint JNICALL JNI_NAME(search_1printer)(JNIEnv *env, jobject thiz, jstring wanted)
{
    char list[TEXT_MAX], id[TEXT_MAX] = "";
    printer_t entry;
    search_cancelled = 0;
    get_setting(env, "escpr.printers", DEFAULT_PRINTERS, list);
    if (wanted) {
        const char *text = (*env)->GetStringUTFChars(env, wanted, NULL);
        snprintf(id, sizeof(id), "%s", text);
        (*env)->ReleaseStringUTFChars(env, wanted, text);
    }
    for (char *rest = next_printer(list, &entry); rest && !search_cancelled; rest = next_printer(rest, &entry)) {
        if (!*id) {
            char text[TEXT_MAX * 3 + 8];
            snprintf(text, sizeof(text), "%s||%s||%s", entry.name, entry.address, entry.id);
            report_printer(env, thiz, text);
        } else if (strcmp(id, entry.id) == 0) {
            printer = entry;
            printer_selected = 1;
            call_back(env, thiz, "epsNotifyContinueable", "(I)V", EPS_ERR_NONE);
            return EPS_ERR_NONE;
        }
    }
    if (*id) return EPS_ERR_PRINTER_NOT_FOUND;
    if (!search_cancelled) report_printer(env, thiz, "FINISH");
    return EPS_ERR_NONE;
}

JNIEXPORT jint JNICALL JNI_NAME(cancel_1search_1printer)(JNIEnv *env, jobject thiz)
{
    search_cancelled = 1;
    return EPS_ERR_NONE;
}

/* Selects the printer at that position of the setting's list. */
JNIEXPORT jint JNICALL JNI_NAME(set_1printer)(JNIEnv *env, jobject thiz, jint index)
{
    char list[TEXT_MAX];
    printer_t entry;
    get_setting(env, "escpr.printers", DEFAULT_PRINTERS, list);
    char *rest = next_printer(list, &entry);
    for (int i = 0; rest && i < index; i++) rest = next_printer(rest, &entry);
    if (!rest || index < 0) return EPS_ERR_PRINTER_NOT_FOUND;
    printer = entry;
    printer_selected = 1;
    return EPS_ERR_NONE;
}

JNIEXPORT jint JNICALL JNI_NAME(get_1lang)(JNIEnv *env, jobject thiz)
{
    return 1;
}

JNIEXPORT jint JNICALL JNI_NAME(get_1supported_1media)(JNIEnv *env, jobject thiz, jstring path)
{
    return printer_selected ? EPS_ERR_NONE : EPS_ERR_PRINTER_NOT_SET;
}

JNIEXPORT jintArray JNICALL JNI_NAME(get_1paper_1size)(JNIEnv *env, jobject thiz, jstring path)
{
    return int_array(env, sizes, printer_selected ? SIZE_COUNT : 0);
}

JNIEXPORT jintArray JNICALL JNI_NAME(get_1paper_1type)(JNIEnv *env, jobject thiz, jint index)
{
    if (!printer_selected || index < 0 || index >= SIZE_COUNT) return int_array(env, NULL, 0);
    return int_array(env, types[index] + 1, types[index][0]);
}

JNIEXPORT jintArray JNICALL JNI_NAME(get_1layout)(JNIEnv *env, jobject thiz, jint size, jint type)
{
    static const int layouts[] = {1, 2};
    return int_array(env, layouts, 2);
}

JNIEXPORT jintArray JNICALL JNI_NAME(get_1quality)(JNIEnv *env, jobject thiz, jint size, jint type)
{
    static const int qualities[] = {1, 2, 4};
    return int_array(env, qualities, 3);
}

JNIEXPORT jintArray JNICALL JNI_NAME(get_1paper_1source)(JNIEnv *env, jobject thiz, jint size, jint type)
{
    static const int sources[] = {128};
    return int_array(env, sources, 1);
}

JNIEXPORT jintArray JNICALL JNI_NAME(get_1color)(JNIEnv *env, jobject thiz, jint size, jint type)
{
    static const int colors[] = {0, 1};
    int mono = strstr(printer.flags, "mono") != NULL;
    return int_array(env, colors + mono, 2 - mono);
}

JNIEXPORT jint JNICALL JNI_NAME(get_1duplex)(JNIEnv *env, jobject thiz, jint size, jint type)
{
    return 0;
}

/* values as EpsonPrint passes them: 0, size, type, layout, quality, source, color, brightness,
 * contrast, saturation, feed direction, duplex */
JNIEXPORT jint JNICALL JNI_NAME(start_1job)(JNIEnv *env, jobject thiz, jint v0, jint v1, jint v2, jint v3,
        jint v4, jint v5, jint v6, jint v7, jint v8, jint v9, jint v10, jint v11)
{
    if (!printer_selected) return EPS_ERR_PRINTER_NOT_SET;
    int values[12] = {v0, v1, v2, v3, v4, v5, v6, v7, v8, v9, v10, v11};
    memcpy(job, values, sizeof(job));
    get_setting(env, "escpr.output", DEFAULT_OUTPUT, output);
    if (make_folder(output) != 0) return EPS_ERR_OPR_FAIL;
    pages = 0;
    job_cancelled = 0;
    in_job = 1;
    return EPS_ERR_NONE;
}

/* The job's paper at 360 dpi: with borders, or borderless for layout 1. */
JNIEXPORT jintArray JNICALL JNI_NAME(get_1printable_1area)(JNIEnv *env, jobject thiz)
{
    int index = 0;
    for (int i = 0; i < SIZE_COUNT; i++) {
        if (sizes[i] == job[1]) index = i;
    }
    return int_array(env, areas[index] + (job[3] == 1 ? 2 : 0), 2);
}

JNIEXPORT jint JNICALL JNI_NAME(init_1image)(JNIEnv *env, jobject thiz, jstring path)
{
    if (!path) return EPS_ERR_OPR_FAIL;
    const char *text = (*env)->GetStringUTFChars(env, path, NULL);
    snprintf(image, sizeof(image), "%s", text);
    (*env)->ReleaseStringUTFChars(env, path, text);
    FILE *file = fopen(image, "rb");
    if (!file) return EPS_ERR_OPR_FAIL;
    fclose(file);
    return EPS_ERR_NONE;
}

JNIEXPORT jint JNICALL JNI_NAME(start_1page)(JNIEnv *env, jobject thiz)
{
    return in_job ? EPS_ERR_NONE : EPS_ERR_JOB_NOT_INITIALIZED;
}

/* Copies the current image into the output folder as the next page. */
JNIEXPORT jint JNICALL JNI_NAME(print_1page)(JNIEnv *env, jobject thiz)
{
    if (!in_job) return EPS_ERR_JOB_NOT_INITIALIZED;
    if (strstr(printer.flags, "error")) return EPS_ERR_PRINTER_ERR_OCCUR;
    if (job_cancelled) return EPS_ERR_OPR_FAIL;
    char path[TEXT_MAX + 32];
    snprintf(path, sizeof(path), "%s/page_%d.bmp", output, pages + 1);
    FILE *in = fopen(image, "rb"), *out = fopen(path, "wb");
    int ret = (in && out) ? EPS_ERR_NONE : EPS_ERR_OPR_FAIL;
    char buffer[65536];
    size_t length;
    while (ret == EPS_ERR_NONE && (length = fread(buffer, 1, sizeof(buffer), in)) > 0) {
        if (fwrite(buffer, 1, length, out) != length) ret = EPS_ERR_OPR_FAIL;
    }
    if (in) fclose(in);
    if (out && fclose(out) != 0) ret = EPS_ERR_OPR_FAIL;
    if (ret == EPS_ERR_NONE) pages++;
    return ret;
}

JNIEXPORT jint JNICALL JNI_NAME(end_1page)(JNIEnv *env, jobject thiz, jboolean last_page)
{
    return in_job ? EPS_ERR_NONE : EPS_ERR_JOB_NOT_INITIALIZED;
}

/* Appends the job's values and its page count to jobs.log. */
JNIEXPORT jint JNICALL JNI_NAME(end_1job__)(JNIEnv *env, jobject thiz)
{
    if (!in_job) return EPS_ERR_JOB_NOT_INITIALIZED;
    in_job = 0;
    char path[TEXT_MAX + 16];
    snprintf(path, sizeof(path), "%s/jobs.log", output);
    FILE *log = fopen(path, "a");
    if (!log) return EPS_ERR_OPR_FAIL;
    fprintf(log, "printer=%s size=%d type=%d layout=%d quality=%d source=%d color=%d brightness=%d "
            "contrast=%d saturation=%d feed=%d duplex=%d pages=%d\n", printer.id, job[1], job[2], job[3],
            job[4], job[5], job[6], job[7], job[8], job[9], job[10], job[11], pages);
    fclose(log);
    return EPS_ERR_NONE;
}

JNIEXPORT jint JNICALL JNI_NAME(release_1image)(JNIEnv *env, jobject thiz)
{
    image[0] = '\0';
    return EPS_ERR_NONE;
}

JNIEXPORT jint JNICALL JNI_NAME(confirm_1cancel)(JNIEnv *env, jobject thiz, jboolean cancel)
{
    job_cancelled = cancel;
    return EPS_ERR_NONE;
}

JNIEXPORT jint JNICALL JNI_NAME(confirm_1continue)(JNIEnv *env, jobject thiz, jboolean go_on)
{
    return EPS_ERR_NONE;
}

JNIEXPORT jint JNICALL JNI_NAME(cancel_1print)(JNIEnv *env, jobject thiz)
{
    job_cancelled = 1;
    return EPS_ERR_NONE;
}

/* status[0]: the printer's state, idle */
JNIEXPORT jint JNICALL JNI_NAME(epsWrapperGetStatus)(JNIEnv *env, jobject thiz, jintArray status)
{
    if (!status || (*env)->GetArrayLength(env, status) < 1) return EPS_ERR_OPR_FAIL;
    jint idle = 0;
    (*env)->SetIntArrayRegion(env, status, 0, 1, &idle);
    return EPS_ERR_NONE;
}

/* ink[0]: number of inks; ink[1..20]: their colour codes; ink[21..40]: their levels */
JNIEXPORT jint JNICALL JNI_NAME(epsWrapperGetInkInfo)(JNIEnv *env, jobject thiz, jintArray ink)
{
    jint info[41] = {4, 0, 1, 2, 3};
    jint levels[] = {80, 60, 70, 50};
    if (!ink || (*env)->GetArrayLength(env, ink) < 41) return EPS_ERR_OPR_FAIL;
    memcpy(info + 21, levels, sizeof(levels));
    (*env)->SetIntArrayRegion(env, ink, 0, 41, info);
    return EPS_ERR_NONE;
}
