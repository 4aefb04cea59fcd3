/*
 * Shows an error toast for a free-form message. It fills a new DownloadItem2 schedule with the
 * message, the ERROR type and a time span from now to one day later, then passes it to the
 * scheduler service to display.
 */
package evnotra.view.toast;

import evnotra.common.enums.CommonConstants;
import evnotra.contract.model.ProgramSchedule;
import evnotra.model.status.DownloadItem2;
import evnotra.model.status.StatusMessage;
import evnotra.service.dialog.ServiceFactory;

import java.util.Date;

import org.joda.time.DateTime;

public final class ToastSender {

    public static void send(String message) {
        int type = CommonConstants.ERROR;
        DateTime dt = new DateTime();
        Date startTime = dt.toDate();
        // plusDays keeps the local clock time, so across a daylight-saving change the span can be
        // 23 or 25 hours rather than 24.
        Date endTime = dt.plusDays(1).toDate();

        ProgramSchedule schedule = new DownloadItem2();
        schedule.update("", new StatusMessage(), startTime, endTime, type, message);
        ServiceFactory.getScheduler().showSchedule(schedule);

    }

}
