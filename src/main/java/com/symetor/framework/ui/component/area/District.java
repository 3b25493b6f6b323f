package com.symetor.framework.ui.component.area;

/**
 * The Class District <br>
 * represents a rural area
 * 
 */
public class District extends Area
{

    /** city which the Rural belong to **/
    private City city;
    
    public District(String name, String code)
    {
        super(name, code);
    }

    public City getCity()
    {
        return city;
    }

    public void setCity(City city)
    {
        this.city = city;
    }

}
