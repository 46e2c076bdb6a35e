/*
 * Stand-in for FMOD Ex (libfmodex), an audio engine that is not rebuilt here: a plain engine
 * behind the calls of fmod.h. A sound is a 16-bit PCM WAV file read whole (its first channel). A
 * channel plays from its position at its frequency, backwards when that is negative. With the
 * default output a channel plays in real time by the clock; with the WAV writer each update mixes
 * the next block of every playing channel into the file at 44100 Hz mono, and releasing the system
 * writes the file's header. DSP units keep their parameters and pass the samples through unchanged.
 */
#include "fmod.h"

#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

#define MAX_CHANNELS 32
#define MIX_RATE 44100
#define BLOCK 1024

struct FMOD_SOUND {
    FMOD_SYSTEM *system;
    short *pcm;
    unsigned int length;
    int rate;
};

struct FMOD_CHANNEL {
    FMOD_SOUND *sound;
    FMOD_BOOL playing;
    double position; /* in samples, at time 'since' for the real-time output */
    double since;
    float frequency;
};

struct FMOD_SYSTEM {
    FMOD_OUTPUTTYPE output;
    FILE *file;
    unsigned int written;
    int maxchannels;
    struct FMOD_CHANNEL channels[MAX_CHANNELS];
};

struct FMOD_DSP {
    FMOD_DSP_TYPE type;
    FMOD_BOOL added;
    float parameters[8];
};

static double now(void) {
    struct timespec t;
    clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec + t.tv_nsec / 1e9;
}

static unsigned int le32(const unsigned char *p) {
    return p[0] | p[1] << 8 | p[2] << 16 | (unsigned int)p[3] << 24;
}

static void put32(unsigned char *p, unsigned int v) {
    p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24;
}

static void writeHeader(FMOD_SYSTEM *system) {
    unsigned char h[44] = "RIFF\0\0\0\0WAVEfmt \20\0\0\0\1\0\1\0\0\0\0\0\0\0\0\0\2\0\20\0data";
    put32(h + 4, 36 + system->written);
    put32(h + 24, MIX_RATE);
    put32(h + 28, MIX_RATE * 2);
    put32(h + 40, system->written);
    fseek(system->file, 0, SEEK_SET);
    fwrite(h, 1, sizeof h, system->file);
    fseek(system->file, 0, SEEK_END);
}

/* Where the channel is now: the real-time output moves it by the clock, the writer by updates. */
static double position(FMOD_SYSTEM *system, struct FMOD_CHANNEL *c) {
    if (system->output == FMOD_OUTPUTTYPE_WAVWRITER_NRT) return c->position;
    return c->position + (now() - c->since) * c->frequency;
}

static void moveTo(FMOD_CHANNEL *channel, double position) {
    channel->position = position;
    channel->since = now();
    if (position < 0 || position >= channel->sound->length) channel->playing = 0;
}

FMOD_RESULT FMOD_System_Create(FMOD_SYSTEM **system) {
    *system = calloc(1, sizeof **system);
    return *system ? FMOD_OK : FMOD_ERR_MEMORY;
}

FMOD_RESULT FMOD_System_SetOutput(FMOD_SYSTEM *system, FMOD_OUTPUTTYPE output) {
    system->output = output;
    return FMOD_OK;
}

FMOD_RESULT FMOD_System_Init(FMOD_SYSTEM *system, int maxchannels, FMOD_INITFLAGS flags, void *extradriverdata) {
    system->maxchannels = maxchannels < MAX_CHANNELS ? maxchannels : MAX_CHANNELS;
    if (system->output == FMOD_OUTPUTTYPE_WAVWRITER_NRT) {
        system->file = fopen(extradriverdata, "wb");
        if (!system->file) return FMOD_ERR_FILE_NOTFOUND;
        writeHeader(system);
    }
    return FMOD_OK;
}

FMOD_RESULT FMOD_System_Release(FMOD_SYSTEM *system) {
    if (system->file) {
        writeHeader(system);
        fclose(system->file);
    }
    free(system);
    return FMOD_OK;
}

FMOD_RESULT FMOD_System_Update(FMOD_SYSTEM *system) {
    short block[BLOCK];
    int i, c;
    if (system->output != FMOD_OUTPUTTYPE_WAVWRITER_NRT) return FMOD_OK;
    for (i = 0; i < BLOCK; i++) {
        int mix = 0;
        for (c = 0; c < system->maxchannels; c++) {
            struct FMOD_CHANNEL *ch = &system->channels[c];
            if (!ch->playing) continue;
            mix += ch->sound->pcm[(unsigned int)floor(ch->position)];
            moveTo(ch, ch->position + ch->frequency / MIX_RATE);
        }
        block[i] = mix > 32767 ? 32767 : mix < -32768 ? -32768 : mix;
    }
    fwrite(block, sizeof block[0], BLOCK, system->file);
    system->written += sizeof block;
    return FMOD_OK;
}

FMOD_RESULT FMOD_System_CreateSound(FMOD_SYSTEM *system, const char *name_or_data, FMOD_MODE mode, FMOD_CREATESOUNDEXINFO *exinfo, FMOD_SOUND **sound) {
    FILE *f = fopen(name_or_data, "rb");
    unsigned char *data, *p, *fmt = NULL;
    long size;
    unsigned int i, frame;
    *sound = NULL;
    if (!f) return FMOD_ERR_FILE_NOTFOUND;
    fseek(f, 0, SEEK_END);
    size = ftell(f);
    rewind(f);
    data = malloc(size);
    if (size < 12 || fread(data, 1, size, f) != (size_t)size || memcmp(data, "RIFF", 4) || memcmp(data + 8, "WAVE", 4)) {
        fclose(f);
        free(data);
        return FMOD_ERR_FORMAT;
    }
    fclose(f);
    for (p = data + 12; p + 8 <= data + size; p += 8 + le32(p + 4) + (le32(p + 4) & 1)) {
        unsigned int chunk = le32(p + 4);
        if (!memcmp(p, "fmt ", 4)) fmt = p + 8;
        if (memcmp(p, "data", 4) || !fmt || fmt[0] != 1 || fmt[14] != 16) continue;
        if (chunk > data + size - p - 8) chunk = data + size - p - 8;
        frame = 2 * fmt[2];
        *sound = calloc(1, sizeof **sound);
        (*sound)->system = system;
        (*sound)->rate = le32(fmt + 4);
        (*sound)->length = chunk / frame;
        (*sound)->pcm = malloc(((*sound)->length + 1) * sizeof(short));
        for (i = 0; i < (*sound)->length; i++)
            (*sound)->pcm[i] = (short)(p[8 + i * frame] | p[9 + i * frame] << 8);
        break;
    }
    free(data);
    return *sound ? FMOD_OK : FMOD_ERR_FORMAT;
}

FMOD_RESULT FMOD_System_PlaySound(FMOD_SYSTEM *system, FMOD_CHANNELINDEX channelid, FMOD_SOUND *sound, FMOD_BOOL paused, FMOD_CHANNEL **channel) {
    int c;
    for (c = 0; c < system->maxchannels; c++) {
        FMOD_CHANNEL *ch = &system->channels[c];
        FMOD_BOOL busy = 0;
        if (ch->playing) FMOD_Channel_IsPlaying(ch, &busy);
        if (busy) continue;
        ch->sound = sound;
        ch->frequency = sound->rate;
        ch->playing = 1;
        moveTo(ch, 0);
        *channel = ch;
        return FMOD_OK;
    }
    return FMOD_ERR_MEMORY;
}

FMOD_RESULT FMOD_System_CreateDSPByType(FMOD_SYSTEM *system, FMOD_DSP_TYPE type, FMOD_DSP **dsp) {
    *dsp = calloc(1, sizeof **dsp);
    if (!*dsp) return FMOD_ERR_MEMORY;
    (*dsp)->type = type;
    return FMOD_OK;
}

FMOD_RESULT FMOD_System_AddDSP(FMOD_SYSTEM *system, FMOD_DSP *dsp, FMOD_DSPCONNECTION **connection) {
    dsp->added = 1;
    return FMOD_OK;
}

FMOD_RESULT FMOD_Sound_Release(FMOD_SOUND *sound) {
    int c;
    for (c = 0; c < sound->system->maxchannels; c++)
        if (sound->system->channels[c].sound == sound) sound->system->channels[c].playing = 0;
    free(sound->pcm);
    free(sound);
    return FMOD_OK;
}

FMOD_RESULT FMOD_Sound_GetLength(FMOD_SOUND *sound, unsigned int *length, FMOD_TIMEUNIT lengthtype) {
    *length = sound->length;
    return FMOD_OK;
}

FMOD_RESULT FMOD_Channel_IsPlaying(FMOD_CHANNEL *channel, FMOD_BOOL *isplaying) {
    if (channel->playing) moveTo(channel, position(channel->sound->system, channel));
    *isplaying = channel->playing;
    return FMOD_OK;
}

FMOD_RESULT FMOD_Channel_SetFrequency(FMOD_CHANNEL *channel, float frequency) {
    moveTo(channel, position(channel->sound->system, channel));
    channel->frequency = frequency;
    return FMOD_OK;
}

FMOD_RESULT FMOD_Channel_GetFrequency(FMOD_CHANNEL *channel, float *frequency) {
    *frequency = channel->frequency;
    return FMOD_OK;
}

FMOD_RESULT FMOD_Channel_SetPosition(FMOD_CHANNEL *channel, unsigned int position, FMOD_TIMEUNIT postype) {
    moveTo(channel, position);
    return FMOD_OK;
}

FMOD_RESULT FMOD_DSP_SetParameter(FMOD_DSP *dsp, int index, float value) {
    dsp->parameters[index] = value;
    return FMOD_OK;
}

FMOD_RESULT FMOD_DSP_Remove(FMOD_DSP *dsp) {
    dsp->added = 0;
    return FMOD_OK;
}

FMOD_RESULT FMOD_DSP_Release(FMOD_DSP *dsp) {
    free(dsp);
    return FMOD_OK;
}
