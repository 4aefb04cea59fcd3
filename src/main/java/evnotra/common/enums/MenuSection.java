/*
 * A plain enum of three sections, whose ordinal order is PERSONAL, APPLICATION, HELP.
 */
package evnotra.common.enums;

/**
 * Sections of the settings menu.
 */
public enum MenuSection
{
    PERSONAL,
    APPLICATION,
    HELP
}
