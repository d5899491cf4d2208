/*
 * The player's operation listener slot (PlayerBase.operationCallback); a listener that is also an
 * ExtendedListener tells the player whether its extended mode is on.
 */
package callback;

public interface OperationListener {
}
