// Stand-in for the game's engine (oms.GameEngine), which can't be had: see README.md.
// The view that main adds to its layout. The stand-in renders nothing, so it paints nothing.
package oms.GameEngine;

import android.content.Context;
import android.view.View;

public class GameView extends View {
    private w engine;

    public GameView(Context context) {
        super(context);
    }

    /** Attaches the engine whose frames this view shows. */
    public void a(w engine) {
        this.engine = engine;
    }

    /** Pause: nothing is painted, so there is nothing to stop. */
    public void a() {
    }

    /** Resume: nothing is painted, so there is nothing to start. */
    public void b() {
    }

    /** Destroy: lets go of the engine. */
    public void c() {
        engine = null;
    }
}
