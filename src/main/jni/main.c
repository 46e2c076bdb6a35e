/*
 * Native side of com.synezo.voicechanger.app.utils.Effects, over FMOD Ex's C API.
 *
 * The preview opens an FMOD system that plays the take; the save opens a second one whose output
 * is FMOD's non-realtime WAV writer, so each update writes the next block of the rendered take.
 * Between cInitSave and cEndSave the effects act on the save, else on the preview. Every function
 * may be called when nothing is open, and from the UI thread and a background task alike.
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <string.h>

#include "fmod.h"

#define TOMA "/mnt/sdcard/Temp.wav"
#define MODIFICADO "/sdcard/Modificado.wav"
#define MAX_EFECTOS 32
#define FUNCION(tipo, nombre) JNIEXPORT tipo JNICALL Java_com_synezo_voicechanger_app_utils_Effects_##nombre
#define BLOQUEADO(sentencias) do { pthread_mutex_lock(&candado); sentencias; pthread_mutex_unlock(&candado); } while (0)

typedef struct {
    FMOD_SYSTEM *sistema;
    FMOD_SOUND *sonido;
    FMOD_CHANNEL *canal;
    FMOD_DSP *efectos[MAX_EFECTOS];
    int numEfectos;
} Salida;

static Salida preview, guardado;
static pthread_mutex_t candado = PTHREAD_MUTEX_INITIALIZER;

static Salida *actual(void) {
    return guardado.sistema ? &guardado : &preview;
}

static void abrir(Salida *s, const char *fichero) {
    FMOD_System_Create(&s->sistema);
    if (fichero) FMOD_System_SetOutput(s->sistema, FMOD_OUTPUTTYPE_WAVWRITER_NRT);
    FMOD_System_Init(s->sistema, 32, FMOD_INIT_NORMAL, (void *) fichero);
    FMOD_System_CreateSound(s->sistema, TOMA, FMOD_SOFTWARE, 0, &s->sonido);
}

static void quitarEfectos(Salida *s) {
    int i;
    for (i = 0; i < s->numEfectos; i++) {
        FMOD_DSP_Remove(s->efectos[i]);
        FMOD_DSP_Release(s->efectos[i]);
    }
    s->numEfectos = 0;
}

static void cerrar(Salida *s) {
    quitarEfectos(s);
    if (s->sonido) FMOD_Sound_Release(s->sonido);
    if (s->sistema) FMOD_System_Release(s->sistema);
    memset(s, 0, sizeof *s);
}

static void tocar(Salida *s) {
    if (s->sonido) FMOD_System_PlaySound(s->sistema, FMOD_CHANNEL_FREE, s->sonido, 0, &s->canal);
}

static jboolean sonando(Salida *s) {
    FMOD_BOOL si = 0;
    if (s->sistema) FMOD_System_Update(s->sistema);
    if (s->canal) FMOD_Channel_IsPlaying(s->canal, &si);
    return si ? JNI_TRUE : JNI_FALSE;
}

/* Adds a DSP unit of the given type to the current output and sets its parameters, given as
   index and value pairs. */
static void aplicar(FMOD_DSP_TYPE tipo, int pares, const float *parametros) {
    Salida *s;
    FMOD_DSP *dsp;
    int i;
    pthread_mutex_lock(&candado);
    s = actual();
    if (s->sistema && s->numEfectos < MAX_EFECTOS
            && FMOD_System_CreateDSPByType(s->sistema, tipo, &dsp) == FMOD_OK) {
        for (i = 0; i < pares; i++) FMOD_DSP_SetParameter(dsp, (int) parametros[2 * i], parametros[2 * i + 1]);
        FMOD_System_AddDSP(s->sistema, dsp, 0);
        s->efectos[s->numEfectos++] = dsp;
    }
    pthread_mutex_unlock(&candado);
}

FUNCION(void, cBegin)(JNIEnv *env, jobject obj) {
    BLOQUEADO(cerrar(&preview); abrir(&preview, 0));
}

FUNCION(void, cEnd)(JNIEnv *env, jobject obj) {
    BLOQUEADO(cerrar(&preview));
}

FUNCION(void, cPlaySound)(JNIEnv *env, jobject obj) {
    BLOQUEADO(tocar(&preview));
}

FUNCION(jboolean, cIsPlayingSound)(JNIEnv *env, jobject obj) {
    jboolean si;
    BLOQUEADO(si = sonando(&preview));
    return si;
}

FUNCION(void, cRemoveEffects)(JNIEnv *env, jobject obj) {
    BLOQUEADO(quitarEfectos(actual()));
}

FUNCION(void, cInitSave)(JNIEnv *env, jobject obj) {
    BLOQUEADO(cerrar(&guardado); abrir(&guardado, MODIFICADO));
}

FUNCION(void, cPlaySave)(JNIEnv *env, jobject obj) {
    BLOQUEADO(tocar(&guardado));
}

FUNCION(jboolean, cIsPlayingSave)(JNIEnv *env, jobject obj) {
    jboolean si;
    BLOQUEADO(si = sonando(&guardado));
    return si;
}

FUNCION(void, cEndSave)(JNIEnv *env, jobject obj) {
    BLOQUEADO(cerrar(&guardado));
}

FUNCION(void, cChangeFrequency)(JNIEnv *env, jobject obj, jfloat f) {
    BLOQUEADO(if (actual()->canal) FMOD_Channel_SetFrequency(actual()->canal, f));
}

/* Plays the channel backwards from the take's last sample. */
FUNCION(void, cReverseAudio)(JNIEnv *env, jobject obj) {
    Salida *s;
    unsigned int longitud;
    float frecuencia;
    pthread_mutex_lock(&candado);
    s = actual();
    if (s->canal && FMOD_Sound_GetLength(s->sonido, &longitud, FMOD_TIMEUNIT_PCM) == FMOD_OK && longitud > 0) {
        FMOD_Channel_GetFrequency(s->canal, &frecuencia);
        FMOD_Channel_SetFrequency(s->canal, -fabsf(frecuencia));
        FMOD_Channel_SetPosition(s->canal, longitud - 1, FMOD_TIMEUNIT_PCM);
    }
    pthread_mutex_unlock(&candado);
}

FUNCION(void, cApplyPitch)(JNIEnv *env, jobject obj, jfloat factor, jint size) {
    float p[] = {FMOD_DSP_PITCHSHIFT_PITCH, factor, FMOD_DSP_PITCHSHIFT_FFTSIZE, size};
    aplicar(FMOD_DSP_TYPE_PITCHSHIFT, 2, p);
}

/* FMOD Ex's tremolo has no wet and dry mix: the dry share lowers its depth, and lfo morphs its
   shape from triangle to sine. */
FUNCION(void, cApplyTremolo)(JNIEnv *env, jobject obj, jfloat freq, jfloat depth, jfloat wet, jfloat dry, jfloat lfo) {
    float p[] = {FMOD_DSP_TREMOLO_FREQUENCY, freq, FMOD_DSP_TREMOLO_DEPTH, wet + dry > 0 ? depth * wet / (wet + dry) : 0,
                 FMOD_DSP_TREMOLO_SHAPE, lfo};
    aplicar(FMOD_DSP_TYPE_TREMOLO, 3, p);
}

FUNCION(void, cApplyDistortion)(JNIEnv *env, jobject obj, jfloat level) {
    float p[] = {FMOD_DSP_DISTORTION_LEVEL, level};
    aplicar(FMOD_DSP_TYPE_DISTORTION, 1, p);
}

FUNCION(void, cApplyFlange)(JNIEnv *env, jobject obj, jfloat deep, jfloat speed) {
    float p[] = {FMOD_DSP_FLANGE_DEPTH, deep, FMOD_DSP_FLANGE_RATE, speed};
    aplicar(FMOD_DSP_TYPE_FLANGE, 2, p);
}

FUNCION(void, cApplyLowPass)(JNIEnv *env, jobject obj, jint cutOff, jfloat resonance) {
    float p[] = {FMOD_DSP_LOWPASS_CUTOFF, cutOff, FMOD_DSP_LOWPASS_RESONANCE, resonance};
    aplicar(FMOD_DSP_TYPE_LOWPASS, 2, p);
}

FUNCION(void, cApplyHighPass)(JNIEnv *env, jobject obj, jint cutOff, jfloat resonance) {
    float p[] = {FMOD_DSP_HIGHPASS_CUTOFF, cutOff, FMOD_DSP_HIGHPASS_RESONANCE, resonance};
    aplicar(FMOD_DSP_TYPE_HIGHPASS, 2, p);
}

FUNCION(void, cApplyEcho)(JNIEnv *env, jobject obj, jint delay, jfloat feedBack, jfloat wetLevel, jfloat dryLevel) {
    float p[] = {FMOD_DSP_ECHO_DELAY, delay, FMOD_DSP_ECHO_DECAYRATIO, feedBack, FMOD_DSP_ECHO_WETMIX, wetLevel,
                 FMOD_DSP_ECHO_DRYMIX, dryLevel};
    aplicar(FMOD_DSP_TYPE_ECHO, 4, p);
}
