/*
 * Receives the position of a tapped item so the implementer can open it.
 */
package com.mivorio.dev672710.app688121;

public interface ItemClickListener {

    void openPhoto(int position);
}
