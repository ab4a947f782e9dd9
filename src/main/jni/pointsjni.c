/*
 * Native colour step of PlasmaWallpaper: the same work as its Java twin calculateColorsInJava.
 */
#include <jni.h>
#include <math.h>

/* Linear falloff: cScale at distance 0 and 0 at distance MaxC, as PlazmaEngine.getShade. */
static float getShade(int dx, int dy, float invMaxC, float cScale)
{
    return (1 - (float) sqrt((double) (dx * dx + dy * dy)) * invMaxC) * cScale;
}

/* Adds the difference of the two points' shades to one cell, snapping above 0xFF to 0xFE and below 0 to 1. */
static jint shift(jint value, int x, int y, int X1, int Y1, int X2, int Y2, float invMaxC, float cScale)
{
    value += (jint) (getShade(x - X1, y - Y1, invMaxC, cScale) - getShade(x - X2, y - Y2, invMaxC, cScale));
    if (value > 0xFF)
        value = 0xFE;
    if (value < 0)
        value = 1;
    return value;
}

JNIEXPORT jint JNICALL Java_pl_landerio_plazma_wallpaper_PlasmaWallpaper_calculate(JNIEnv *env, jclass cls,
    jintArray pixels, jint width, jint height, jobjectArray GridR, jobjectArray GridG, jobjectArray GridB, jint dh,
    jint RX1, jint RY1, jint RX2, jint RY2, jint GX1, jint GY1, jint GX2, jint GY2, jint BX1, jint BY1, jint BX2,
    jint BY2, jfloat MaxC, jfloat cScale)
{
    float invMaxC = 1.0F / MaxC;
    int wsp = width / dh;
    jint *pix = (*env)->GetIntArrayElements(env, pixels, NULL);
    int cx = 0;
    for (int x = 0; x < width; x += dh)
    {
        jintArray columnR = (*env)->GetObjectArrayElement(env, GridR, cx);
        jintArray columnG = (*env)->GetObjectArrayElement(env, GridG, cx);
        jintArray columnB = (*env)->GetObjectArrayElement(env, GridB, cx);
        jint *r = (*env)->GetIntArrayElements(env, columnR, NULL);
        jint *g = (*env)->GetIntArrayElements(env, columnG, NULL);
        jint *b = (*env)->GetIntArrayElements(env, columnB, NULL);
        int cy = 0;
        for (int y = 0; y < height; y += dh)
        {
            r[cy] = shift(r[cy], x, y, RX1, RY1, RX2, RY2, invMaxC, cScale);
            g[cy] = shift(g[cy], x, y, GX1, GY1, GX2, GY2, invMaxC, cScale);
            b[cy] = shift(b[cy], x, y, BX1, BY1, BX2, BY2, invMaxC, cScale);
            /* Row-major index with row width width/dh; alpha is forced opaque. */
            pix[cx + cy * wsp] = (jint) (0xFF000000u | (r[cy] << 16) | (g[cy] << 8) | b[cy]);
            cy++;
        }
        (*env)->ReleaseIntArrayElements(env, columnR, r, 0);
        (*env)->ReleaseIntArrayElements(env, columnG, g, 0);
        (*env)->ReleaseIntArrayElements(env, columnB, b, 0);
        (*env)->DeleteLocalRef(env, columnR);
        (*env)->DeleteLocalRef(env, columnG);
        (*env)->DeleteLocalRef(env, columnB);
        cx++;
    }
    (*env)->ReleaseIntArrayElements(env, pixels, pix, 0);
    return 0;
}
