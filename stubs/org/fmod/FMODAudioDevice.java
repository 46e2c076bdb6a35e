// Stand-in for FMOD Ex's Java audio device, which is not rebuilt here: the FMOD stand-in in
// stubs/fmodex plays by the clock or writes a file, so there is no device to start or stop.
package org.fmod;

public class FMODAudioDevice {

    public void start() {
    }

    public void stop() {
    }
}
