/*
 * A scene node that creates ResourceBanks through createBank, keeps each one in a list and
 * disposes all of them together. load only notifies observers with this manager, and update
 * ignores events.
 */
package app.anim;

import java.util.ArrayList;
import java.util.List;

import app.text.GameEngine;
import util.ActivityEvent;
import app.scene.Node;

public final class PackManager extends Node {
    private List<ResourceBank> banks;

    public PackManager() {
        banks = new ArrayList<ResourceBank>();
    }

    public ResourceBank createBank(String soundTableFile) {
        // The constructor reads the bank file at once and throws IllegalStateException if it
        // fails, so a failed bank is never added.
        ResourceBank bank = new ResourceBank(soundTableFile);
        banks.add(bank);
        return bank;
    }

    @Override
    public void load(GameEngine e) {
        notifyObservers(this);
    }

    @Override
    public void update(ActivityEvent event, Object data) {
    }

    @Override
    public void dispose() {
        for (ResourceBank bank : banks) {
            bank.dispose();
        }
        banks.clear();
        // The list is nulled, so no bank can be created after dispose.
        banks = null;
    }
}
