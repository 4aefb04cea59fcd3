package evnotra.service.callback;

import org.springframework.http.ResponseEntity;

/**
 * Entity deliverer callback.
 *
 */
public interface EntityCallback extends JsonCallback {
    <T> void deliverEntity(ResponseEntity<? extends T> responseentity, Class<? extends T> class1);
}
