/*
 * Extends AdPlaybackController without adding any methods.
 */
package evnotra.contract.view;

public abstract interface InteractivePlayerView extends AdPlaybackController
{
}
