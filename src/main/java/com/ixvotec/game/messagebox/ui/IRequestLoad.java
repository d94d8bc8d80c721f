/*
 * Declares a single no-argument load() callback for implementers to supply.
 */
package com.ixvotec.game.messagebox.ui;

public interface IRequestLoad {
    void load();
}
