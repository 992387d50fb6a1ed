/*
 * Adds nothing to TaskDTO, giving tag task lists a type of their own.
 */
package com.vp.vpserver.client.model.task;

public class TagTaskDTO extends TaskDTO {
}
