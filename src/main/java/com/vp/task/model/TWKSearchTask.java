/*
 * TWKTask subtype adding no fields, target of DtoConverter.toSearchTask.
 */
package com.vp.task.model;

public class TWKSearchTask extends TWKTask {
}
