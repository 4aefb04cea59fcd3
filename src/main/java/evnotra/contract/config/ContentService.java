package evnotra.contract.config;

/**
 * The configuration service as the detail image item holds it; nothing calls a member on it.
 */
public interface ContentService {
}
