/*
 * Gives a releasable object a reference to the ResourceBank it belongs to; the reference stays
 * null until setBank is called.
 */
package app.anim;

import util.Releasable;

public abstract class BankOwner implements Releasable {
    private ResourceBank bank;

    public void setBank(ResourceBank bank) {
        this.bank = bank;
    }

    public ResourceBank getBank() {
        return bank;
    }
}
