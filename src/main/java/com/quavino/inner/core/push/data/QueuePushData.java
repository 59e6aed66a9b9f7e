/*
 * Parses the whole data object of an enqueue push as one QueueStatus, unlike auth pushes, which
 * read it from a queue_status key.
 */
package com.quavino.inner.core.push.data;

import com.netease.cloudgame.tv.support.QueueStatus;

public final class QueuePushData extends BasePushData {

    private QueueStatus queueStatus;
    public final QueueStatus getDataQueueStatus() {
        return this.queueStatus;
    }

    @Override
    protected void parseJsonData() {
        queueStatus = new QueueStatus().fromJson(this.data);
    }

    public final void setDataQueueStatus(QueueStatus queueStatus) {
        this.queueStatus = queueStatus;
    }
}
