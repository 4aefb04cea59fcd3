package evnotra.model.entity;

/**
 * Answer to an add-rating call: the same Success and Message fields as any general response.
 */
public class RatingResult extends GeneralResponse {
}
