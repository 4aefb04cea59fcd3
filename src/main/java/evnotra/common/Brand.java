/*
 * Three brand constants; AppConfig starts with EUROPE.
 */
package evnotra.common;

/**
 * The brand the application is built for; chosen from the package name when the application starts.
 */
public enum Brand
{
    EUROPE,
    ASIA,
    CINEMAX
}
