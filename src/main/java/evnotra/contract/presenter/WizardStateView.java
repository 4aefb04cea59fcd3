package evnotra.contract.presenter;

/**
 * Step-based wizard contract; steps are plain ints, and setStepEnabled takes a boolean.
 */
public interface WizardStateView {
    void start();
    void goToStep(int step);
    void setStep(int step);
    void setStepEnabled(boolean step);
    int getStep();
    void completeStep(int step);
    void next();
    void previous();
    void finish();
}
