/*
 * Countdown that drives the recall button. Each tick sets a Vietnamese label saying there is no
 * missed call yet and to retry after the remaining whole seconds. On finish the label asks to
 * receive the missed call again and the button is re-enabled.
 */
package unnamed;

import android.os.CountDownTimer;

final class RecallCountdownTimer extends CountDownTimer {
    private LockAccountForeignerFragment fragment;
    
    // Always counts down 120 seconds in 1 second steps, whatever is passed in
    RecallCountdownTimer(LockAccountForeignerFragment fragment, long millisInFuture, long countDownInterval) {
        super(120000, 1000);
        this.fragment = fragment;
    }

    @Override
    public final void onFinish() {
        this.fragment.btnRecall.setText("Nhận lại cuộc gọi nhỡ");
        this.fragment.btnRecall.setEnabled(true);
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        // Integer division truncates, so 119500 ms remaining shows as 119 s.
        this.fragment.btnRecall.setText("Chưa có cuộc gọi nhỡ, thử lại sau " + millisUntilFinished / 1000 + " s");
    }
}
