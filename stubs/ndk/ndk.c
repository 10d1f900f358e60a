/* Stand-in for the game engine: the reporting that every JNI function of the stand-in shares. */
#include "ndk.h"

#include <fcntl.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <unistd.h>

static void put_string(JNIEnv *env, FILE *out, jstring value)
{
    const char *text;
    const char *c;

    if (value == NULL) {
        fputs("null", out);
        return;
    }
    text = (*env)->GetStringUTFChars(env, value, NULL);
    fputc('"', out);
    for (c = text; *c; c++) {
        if (*c == '\n')
            fputs("\\n", out);
        else if (*c == '"' || *c == '\\')
            fprintf(out, "\\%c", *c);
        else
            fputc(*c, out);
    }
    fputc('"', out);
    (*env)->ReleaseStringUTFChars(env, value, text);
}

void ndk_report(JNIEnv *env, const char *call, const char *types, ...)
{
    char *line = NULL;
    size_t length = 0;
    FILE *out = open_memstream(&line, &length);
    const char *path = getenv("NDK_LOG");
    const char *t;
    va_list args;

    fprintf(out, "ENGINE %s(", call);
    va_start(args, types);
    for (t = types; *t; t++) {
        if (t != types)
            fputs(", ", out);
        switch (*t) {
        case 'I': fprintf(out, "%d", va_arg(args, int)); break;
        case 'J': fprintf(out, "%lld", (long long) va_arg(args, jlong)); break;
        case 'D': fprintf(out, "%g", va_arg(args, double)); break;
        case 'S': put_string(env, out, va_arg(args, jstring)); break;
        case 'A': {
            jarray array = va_arg(args, jarray);
            if (array == NULL)
                fputs("null", out);
            else
                fprintf(out, "[%d]", (int) (*env)->GetArrayLength(env, array));
            break;
        }
        default: fputs(va_arg(args, jobject) == NULL ? "null" : "object", out); break;
        }
    }
    va_end(args);
    fputs(")\n", out);
    fclose(out);

    write(2, line, length);
    if (path != NULL) {
        int fd = open(path, O_WRONLY | O_CREAT | O_APPEND, 0644);
        if (fd >= 0) {
            write(fd, line, length);
            close(fd);
        }
    }
    free(line);
}
