/*
 * Declares no members of its own, so subclasses inherit only BankOwner's bank reference.
 */
package app.anim;

public abstract class BankElement extends BankOwner {
}
