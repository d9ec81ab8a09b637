/*
 * Wraps an Android Surface with a lifecycle flag held in an AtomicReference, set to Active on
 * construction. getSurface hands out the surface only while the state is Active and returns null
 * otherwise.
 */
package com.elvalio.itelmobiledialer.video.player;

import android.content.Context;
import android.view.Surface;

import java.util.concurrent.atomic.AtomicReference;

public class RenderingSurface {
	public Surface surface = null;

	public Surface getSurface() {
		State state = this.state.get();

		if (state == State.Active)
			return surface;

		return null;
	}

	private enum State {
		Active, Destroyed
	}

	public AtomicReference<State> state;

	public RenderingSurface(Surface surface, Context context) {
		this.surface = surface;

		state = new AtomicReference<RenderingSurface.State>();

		state.set(State.Active);
	}
}
