/*
 * Mutable profile bean from the login response. LoginActivity places it in MyApplication.UserInfo,
 * where a non-null value means a user is logged in, and also persists it through SpUtils. Every
 * field has a plain getter and setter with no checks, so any value, including null, is accepted.
 * Code elsewhere reads the values exactly as set here.
 */
package com.zentator.chaping.jsonbean;

/**
 * 用户信息
 */
public class UserInfo {
	/**
	 * EditFragment posts this value under the request key "UsersID", not the UsersID field below.
	 */
	private String ID;
	/**
	 * A separate field from ID. Nothing shown reads it.
	 */
	private String UsersID;
	private String Phone;
	private String Password;
	private String Username;
	/**
	 * Stored as a raw int. Nothing here checks it against a range.
	 */
	private int Credentials;
	private String CredentialsNumber;
	private String CredentialsPositive;
	private String CredentialsBack;
	private String HandCredentials;
	private String Province;
	private String City;
	private String ProvinceID;
	private String CityID;
	private int Status;
	private String DenialReason;
	private String DeviceID;
	private String RegisterTime;

	/**
	 * These accessors only read or assign the field; none copies or validates.
	 */
	public String getID() { return ID; }
	public void setID(String ID) { this.ID = ID; }
	public String getUsersID() { return UsersID; }
	public void setUsersID(String usersID) { UsersID = usersID; }
	public String getPhone() { return Phone; }
	public void setPhone(String phone) { Phone = phone; }
	public String getPassword() { return Password; }
	public void setPassword(String password) { Password = password; }
	public String getUsername() { return Username; }
	public void setUsername(String username) { Username = username; }
	public int getCredentials() { return Credentials; }
	public void setCredentials(int credentials) { Credentials = credentials; }
	public String getCredentialsNumber() { return CredentialsNumber; }
	public void setCredentialsNumber(String credentialsNumber) { CredentialsNumber = credentialsNumber; }
	public String getCredentialsPositive() { return CredentialsPositive; }
	public void setCredentialsPositive(String credentialsPositive) { CredentialsPositive = credentialsPositive; }
	public String getCredentialsBack() { return CredentialsBack; }
	public void setCredentialsBack(String credentialsBack) { CredentialsBack = credentialsBack; }
	public String getHandCredentials() { return HandCredentials; }
	public void setHandCredentials(String handCredentials) { HandCredentials = handCredentials; }
	public String getProvince() { return Province; }
	public void setProvince(String province) { Province = province; }
	public String getCity() { return City; }
	public void setCity(String city) { City = city; }
	public String getProvinceID() { return ProvinceID; }
	public void setProvinceID(String provinceID) { ProvinceID = provinceID; }
	public String getCityID() { return CityID; }
	public void setCityID(String cityID) { CityID = cityID; }
	public int getStatus() { return Status; }
	public void setStatus(int status) { Status = status; }
	public String getDenialReason() { return DenialReason; }
	public void setDenialReason(String denialReason) { DenialReason = denialReason; }
	public String getDeviceID() { return DeviceID; }
	public void setDeviceID(String deviceID) { DeviceID = deviceID; }
	public String getRegisterTime() { return RegisterTime; }
	public void setRegisterTime(String registerTime) { RegisterTime = registerTime; }
}
