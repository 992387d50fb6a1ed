/*
 * User story entity in a string project, with a name, description, status, deleted and backlog
 * flags, and links to a use case, an epic card, a sprint and a team. It also holds a plain use
 * case statement id, a list index and two string ids. The organization id comes from the current
 * context at construction.
 */
package com.vp.vpserver.server.model;

import app.cloud.CloudContext;

public class UxUserStory {
	public UxUserStory() {
		this.orgId = CloudContext.getCurrentOrgId();
	}

	private int Id;

	private int orgId = 1;

	private String twProjectId;

	private String name;

	private String description;

	private int status;

	/**
	 * Primitive flags, false on a new object.
	 */
	private boolean deleted;

	private boolean backlog;

	private UxUseCase useCase;

	/**
	 * Stored as a nullable plain id rather than as an association, unlike useCase, so the criteria
	 * filters it directly.
	 */
	private Integer useCaseStatementId;

	/**
	 * Queried through the criteria's epic.Id path or through its joined epic criteria.
	 */
	private ScCard epic;

	private int useCaseListIndex;

	private UxSprint sprint;

	private ScTeam team;

	private String vpId;

	private String baggageId;

	public void setTwProjectId(String twProjectId) {
		this.twProjectId = twProjectId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setBacklog(boolean backlog) {
		this.backlog = backlog;
	}

	public UxUseCase getUseCase() {
		return useCase;
	}

	public void setUseCase(UxUseCase useCase) {
		this.useCase = useCase;
	}

	public void setUseCaseStatementId(Integer useCaseStatementId) {
		this.useCaseStatementId = useCaseStatementId;
	}

	public ScCard getEpic() {
		return epic;
	}

	public void setEpic(ScCard epic) {
		this.epic = epic;
	}

	public void setUseCaseListIndex(int useCaseListIndex) {
		this.useCaseListIndex = useCaseListIndex;
	}

	public UxSprint getSprint() {
		return sprint;
	}

	public void setSprint(UxSprint sprint) {
		this.sprint = sprint;
	}

	public void setTeam(ScTeam team) {
		this.team = team;
	}

	public void setVpId(String vpId) {
		this.vpId = vpId;
	}

	public void setBaggageId(String baggageId) {
		this.baggageId = baggageId;
	}
}
