/*
 * Wraps native audio routines from the fmodex and main libraries behind presets, keeping a
 * START/STOP flag in step with the audio device. Construction loads both libraries, creates an
 * FMODAudioDevice and starts it, so a new instance reports START. applyEffects maps a selection
 * number to a preset, and each preset is a sequence of native filter calls. Most presets first
 * call cRemoveEffects. Bee, Drunk, Exorcism, Minion and Reverse do not, so they add to whatever
 * effects are already active.
 */
package com.synezo.voicechanger.app.utils;

import org.fmod.FMODAudioDevice;

public class Effects {
    private FMODAudioDevice mFMODAudioDevice;
    private Estado estado;

    public enum Estado {
        START, STOP
    }

    public Effects() {
        // Both libraries must load before any native method here is called; a missing library
        // throws UnsatisfiedLinkError from this constructor.
        System.loadLibrary("fmodex");
        System.loadLibrary("main");

        // Inicializar todo lo necesario
        mFMODAudioDevice = new FMODAudioDevice();
        // Starting in the constructor means estado is START right after construction, with no
        // separate call needed.
        startEffects();
    }

    public Estado getEstado() {
        return estado;
    }

    public void startEffects() {
        // The device is started before cBegin, and stopEffects reverses that order.
        mFMODAudioDevice.start();
        cBegin();
        estado = Estado.START;
    }

    public void stopEffects() {
        // Effects are removed before cEnd; stopEffectsSave is the same sequence without this step.
        cRemoveEffects();
        cEnd();
        mFMODAudioDevice.stop();
        estado = Estado.STOP;
    }

    public void stopEffectsSave() {
        cEnd();
        mFMODAudioDevice.stop();
        estado = Estado.STOP;
    }

    public void applyEffects(int seleccion) {
        // Values outside -1..18 match no case and change nothing; -1 clears all effects.
        switch (seleccion) {
            case -1:
                cRemoveEffects();
                break;
            case 0:
                effectReverse();
                break;
            case 1:
                effectHelium();
                break;
            case 2:
                effectHexafluoride();
                break;
            case 3:
                effectCave();
                break;
            case 4:
                effectRobot();
                break;
            case 5:
                effectAlien();
                break;
            case 6:
                effectMonster();
                break;
            case 7:
                effectSmurf();
                break;
            case 8:
                effectOldRadio();
                break;
            case 9:
                effectOnlyVocals();
                break;
            case 10:
                effectDrunk();
                break;
            case 11:
                effectMinion();
                break;
            case 12:
                effectExorcism();
                break;
            case 13:
                effectBee();
                break;
            case 14:
                effectKid();
                break;
            case 15:
                effectChurch();
                break;
            case 16:
                effectFan();
                break;
            case 17:
                effectUnderwater();
                break;
            case 18:
                effectWalkieTalkie();
                break;
        }
    }

    /**
     * Pitch factor 1.7 with size 1024, then echo with delay 65, feedback 0.6, wet 1.0 and dry 1.0.
     */
    public void effectAlien() {
        cRemoveEffects();
        cApplyPitch(1.7f, 1024);
        cApplyEcho(65, 0.6f, 1.0f, 1.0f);
    }

    /**
     * No cRemoveEffects here, so this pitch and frequency change stacks on any active effects.
     */
    public void effectBee() {
        cApplyPitch(2f, 2048);
        cChangeFrequency(77175);
    }

    public void effectCave() {
        cRemoveEffects();
        cApplyEcho(200, 0.4f, 1.0f, 0.5f);
    }

    public void effectChurch() {
        cRemoveEffects();
        cApplyPitch(1, 2048);
        cApplyEcho(60, 0.5f, 1.0f, 0.5f);
        // A high-pass at 300 and a low-pass at 3000, both with resonance 7, pass only the band
        // between them before distortion 0.2.
        cApplyHighPass(300, 7);
        cApplyLowPass(3000, 7);
        cApplyDistortion(0.2f);
    }

    public void effectDrunk() {
        cApplyPitch(2, 2048);
        cChangeFrequency(17640);
    }

    /**
     * No removal first: the audio is reversed and then pitched with factor 0.65 on top of whatever
     * is active.
     */
    public void effectExorcism() {
        // Reverse
        cReverseAudio();
        cApplyPitch(0.65f, 2048);
    }

    public void effectFan() {
        cRemoveEffects();
        cApplyTremolo(20, 0.8f, 1f, 0f, 1f);
        cApplyDistortion(0.3f);
    }

    public void effectHelium() {
        cRemoveEffects();
        cApplyPitch(2, 2048);
    }

    public void effectHexafluoride() {
        cRemoveEffects();
        cApplyPitch(0.7f, 2048);
    }

    public void effectKid() {
        cRemoveEffects();
        cApplyPitch(1.9f, 2048);
    }

    /**
     * The same frequency call as effectBee, but with pitch factor 1 instead of 2.
     */
    public void effectMinion() {
        cApplyPitch(1, 2048);
        cChangeFrequency(77175);
    }

    public void effectMonster() {
        cRemoveEffects();
        cApplyPitch(0.55f, 2048);
    }

    public void effectOldRadio() {
        cRemoveEffects();
        cApplyHighPass(300, 7);
        // A band from 300 to 1500 with heavy distortion 0.8; effectWalkieTalkie uses the same
        // shape with 500 to 2000 and 0.1.
        cApplyLowPass(1500, 7);
        cApplyDistortion(0.8f);
    }

    public void effectOnlyVocals() {
        cRemoveEffects();
        cApplyHighPass(460, 6);
    }

    public void effectReverse() {
        cReverseAudio();
    }

    public void effectRobot() {
        cRemoveEffects();
        cApplyTremolo(15, 0.7f, 1f, 0f, 1f);
        cApplyPitch(0.8f, 1024);
        cApplyFlange(0.6f, 0.1f);
    }

    public void effectSmurf() {
        cRemoveEffects();
        cApplyPitch(1.3f, 512);
        cApplyTremolo(20, 0.3f, 1f, 1f, 0f);
    }

    public void effectUnderwater() {
        cRemoveEffects();
        cApplyHighPass(100, 7);
        cApplyLowPass(500, 7);
    }

    public void effectWalkieTalkie() {
        cRemoveEffects();
        cApplyHighPass(500, 7);
        cApplyLowPass(2000, 7);
        cApplyDistortion(0.1f);
    }

    /**
     * Native methods bind by JNI symbol names built from this package, class and method name, so
     * renaming any of them breaks the link to the libraries.
     */
    public native void cInitSave();
    public native void cPlaySave();
    public native boolean cIsPlayingSave();
    public native void cEndSave();

    public native void cBegin();
    public native void cUpdate();
    public native void cStop();
    public native void cEnd();
    public native void cRemoveEffects();
    public native void cPlaySound();
    public native boolean cIsPlayingSound();

    private native void cApplyOscillator(int tipo, float f);

    private native void cChangeFrequency(float f);

    private native void cApplyPitch(float factor, int size);

    private native void cApplyTremolo(float freq, float depth, float wet, float dry, float lfo);

    private native void cApplyDistortion(float level);

    private native void cApplyFlange(float deep, float speed);

    private native void cApplyLowPass(int cutOff, float resonance);

    private native void cApplyHighPass(int cutOff, float resonance);

    private native void cApplyEcho(int delay, float feedBack, float wetLevel, float dryLevel);

    private native void cApplyChorus(float rate, float depth, float mix);

    private native void cApplyReverb(float roomSize, float damping, float wetDry, float width);

    public native void cReverseAudio();

}
