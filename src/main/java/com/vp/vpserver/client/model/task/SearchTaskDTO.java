/*
 * Adds nothing to TaskDTO, giving search results a type of their own.
 */
package com.vp.vpserver.client.model.task;

public class SearchTaskDTO extends TaskDTO {
}
