package evnotra.contract.config;

/**
 * The push manager as the content list holds it; nothing calls a member on it.
 */
public interface PlaylistService {
}
