/*
 * Empty request type that adds no fields to TWKSelritiaRequestData.
 */
package com.vp.selritia.model;

public class TWKSelritiaListSharedDiagramsRequestData extends TWKSelritiaRequestData {
}
