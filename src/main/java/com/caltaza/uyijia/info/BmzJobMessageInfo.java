/*
 * Holds one job posting as seventeen String fields, each with a plain getter and setter. It
 * implements Serializable and keeps only Strings, so a filled instance can go through Java
 * serialization unchanged. Values are stored as given, with no checks or conversions.
 */
package com.caltaza.uyijia.info;

import java.io.Serializable;

/**
 * 招聘
 */
public class BmzJobMessageInfo implements Serializable {

	private String JobId; 	//	  主键ID                    
	private String Picture; 	//	公司图片                    
	private String JobName; 	//	职位                 
	/**
	 * Salary, PersonNumber and Momey are text, so numbers must be parsed before comparing or
	 * counting, and a non-numeric value makes that parse fail.
	 */
	private String Salary;  // 工资                     
	private String Industry;  // 行业                     
	private String Companynature;//	 公司性质                  
	private String PositionName; // 职位名称                     
	private String Momey; 	// 公司规模                 
	private String PersonNumber; 	//	招聘人数                 
	private String Education;// 学历要求                        
	private String Contact;  //联系人                       
	private String Telephone;  //电话                       
	private String JobAddress; 	 // 工作地点                   
	private String Expriences; // 工作经验                      
	/**
	 * Createdon is text, not a date, so sorting by it relies on the string format the server
	 * sends.
	 */
	private String Createdon;  //发布时间                      
	private String ExpDescription; 	// 职位描述                  
	private String CompanyIntroduction; 	// 公司介绍                  

	/**
	 * Leaves all seventeen fields null until they are set, so a reader must handle null for any
	 * field that was never filled.
	 */
	public BmzJobMessageInfo() {
		super();
	}


	public String getJobId() {
		return JobId;
	}


	public void setJobId(String jobId) {
		// Setters do no validation; null, empty or repeated ids are kept as passed.
		JobId = jobId;
	}


	public String getPicture() {
		return Picture;
	}


	public void setPicture(String picture) {
		Picture = picture;
	}


	public String getJobName() {
		return JobName;
	}


	public void setJobName(String jobName) {
		JobName = jobName;
	}


	public String getSalary() {
		return Salary;
	}


	public void setSalary(String salary) {
		Salary = salary;
	}


	public String getIndustry() {
		return Industry;
	}


	public void setIndustry(String industry) {
		Industry = industry;
	}


	/**
	 * The accessor names follow the field spellings exactly, as in getCompanynature and
	 * getExpriences, so renaming a field means changing its callers too.
	 */
	public String getCompanynature() {
		return Companynature;
	}


	public void setCompanynature(String companynature) {
		Companynature = companynature;
	}


	public String getPositionName() {
		return PositionName;
	}


	public void setPositionName(String positionName) {
		PositionName = positionName;
	}


	public String getMomey() {
		return Momey;
	}


	public void setMomey(String momey) {
		Momey = momey;
	}


	public String getPersonNumber() {
		return PersonNumber;
	}


	public void setPersonNumber(String personNumber) {
		PersonNumber = personNumber;
	}


	public String getEducation() {
		return Education;
	}


	public void setEducation(String education) {
		Education = education;
	}


	public String getContact() {
		return Contact;
	}


	public void setContact(String contact) {
		Contact = contact;
	}


	public String getTelephone() {
		return Telephone;
	}


	public void setTelephone(String telephone) {
		Telephone = telephone;
	}


	public String getJobAddress() {
		return JobAddress;
	}


	public void setJobAddress(String jobAddress) {
		JobAddress = jobAddress;
	}


	public String getExpriences() {
		return Expriences;
	}


	public void setExpriences(String expriences) {
		Expriences = expriences;
	}


	public String getCreatedon() {
		return Createdon;
	}


	public void setCreatedon(String createdon) {
		Createdon = createdon;
	}


	public String getExpDescription() {
		return ExpDescription;
	}


	public void setExpDescription(String expDescription) {
		ExpDescription = expDescription;
	}


	public String getCompanyIntroduction() {
		return CompanyIntroduction;
	}


	public void setCompanyIntroduction(String companyIntroduction) {
		CompanyIntroduction = companyIntroduction;
	}

	
}
