/*
 * Holds, in mutable fields with plain getters and setters, what one REST call needs: a service
 * path, three maps of query, path and form parameters, a token, an expected return class, file
 * transfer data and a JSON string. No setter checks or copies its argument, so each map stays
 * shared with the caller and later changes to it show through the getter, while a field never set
 * stays null.
 */
package br.gov.pr.detran.vistoria.widgets.httpClient;

import java.util.Map;

/**
 * Parâmetros de uma chamada REST entregues às tarefas assíncronas do {@link RestProvider}.
 */
public class RestConfig {

	private String servicePath;
	/**
	 * Values are typed Object, so any type may be stored and nothing here converts it to text.
	 */
	private Map<String, Object> queryParams;
	private Map<String, Object> pathParams;
	private Map<String, Object> formParams;
	private String token;
	private Class<?> returnType;
	private String fileTransferId;
	private String filePath;
	/**
	 * Set independently of filePath and formParams; nothing here stops several being filled at
	 * once.
	 */
	private String json;

	public String getServicePath() {
		return servicePath;
	}

	public void setServicePath(String servicePath) {
		this.servicePath = servicePath;
	}

	public Map<String, Object> getQueryParams() {
		return queryParams;
	}

	public void setQueryParams(Map<String, Object> queryParams) {
		this.queryParams = queryParams;
	}

	public Map<String, Object> getPathParams() {
		return pathParams;
	}

	public void setPathParams(Map<String, Object> pathParams) {
		this.pathParams = pathParams;
	}

	public Map<String, Object> getFormParams() {
		return formParams;
	}

	public void setFormParams(Map<String, Object> formParams) {
		this.formParams = formParams;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Class<?> getReturnType() {
		return returnType;
	}

	public void setReturnType(Class<?> returnType) {
		this.returnType = returnType;
	}

	public String getFileTransferId() {
		return fileTransferId;
	}

	public void setFileTransferId(String fileTransferId) {
		this.fileTransferId = fileTransferId;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getJson() {
		return json;
	}

	public void setJson(String json) {
		this.json = json;
	}
}
