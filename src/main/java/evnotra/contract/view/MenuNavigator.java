package evnotra.contract.view;

/**
 * Marks the activity class the player is started with; only its class is read.
 */
public interface MenuNavigator {
}
