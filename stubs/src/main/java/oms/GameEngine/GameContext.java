// Stand-in for the game's engine (oms.GameEngine), which can't be had: see README.md.
// The named face of the engine that GameScreen2 is written against; w implements it.
package oms.GameEngine;

public interface GameContext {
    /** Begins a frame: waits while paused, then until the frame's time has come. */
    void beginFrame();

    /** Ends the frame: what was drawn becomes the shown frame. */
    void endFrame();

    void fadeIn(int frames);

    void fadeOut(int frames);

    Graphics getGraphics();

    Audio getAudio();

    Input getInput();
}
