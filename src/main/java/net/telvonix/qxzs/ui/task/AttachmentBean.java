/*
 * Adds no fields to AttachEntity; toEventSurveyEntity returns this same object.
 */
package net.telvonix.qxzs.ui.task;

import net.telvonix.qxzs.entity.AttachEntity;

/**
 * 进展汇报的附件
 */
public class AttachmentBean extends AttachEntity {

    public AttachEntity toEventSurveyEntity() {
        return this;
    }
}
