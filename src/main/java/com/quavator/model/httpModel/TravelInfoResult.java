/*
 * Holds one tourism route as read from a server response: the route id, its scenic spot, and for
 * each ride mode the car types on offer with their seat limits and price lists. Only getters
 * exist, so values arrive through deserialization and are only read here.
 */
package com.quavator.model.httpModel;

import java.util.List;

/**
 * 旅游线路信息: id 作为下单的 tourismId, scenicObj 为景区(门票), modes 为用车方式 (1 拼车 / 2 包车)。
 */
public class TravelInfoResult {
    private int id;
    private ScenicObjModel scenicObj;
    private List<ModesBean> modes;

    public int getId() {
        return id;
    }

    public ScenicObjModel getScenicObj() {
        return scenicObj;
    }

    public List<ModesBean> getModes() {
        return modes;
    }

    /**
     * One ride mode of the route. Its car types are nested under it, so a car type and its prices
     * always belong to exactly one mode.
     */
    public static class ModesBean {
        private int id;     //用车方式id (下单的 modeId)
        private int mode;   //OrderModeEnum
        private List<TourismCarTypesBean> tourismCarTypes;

        public int getId() {
            return id;
        }

        public int getMode() {
            return mode;
        }

        public List<TourismCarTypesBean> getTourismCarTypes() {
            return tourismCarTypes;
        }

        /**
         * A car type offered under a mode, with its seat limit and its own price table.
         */
        public static class TourismCarTypesBean {
            private int id;
            private int carTypeId;
            private String carTypeName;
            private int empNumber;  //最多乘坐人数
            private List<PricesBean> prices;

            public int getId() {
                return id;
            }

            public int getCarTypeId() {
                return carTypeId;
            }

            public String getCarTypeName() {
                return carTypeName;
            }

            public int getEmpNumber() {
                return empNumber;
            }

            public List<PricesBean> getPrices() {
                return prices;
            }

            /**
             * Pairs a passenger count with a round-trip price and a one-way price.
             */
            public static class PricesBean {
                private int empNumber;      //人数
                private double price;       //往返价格
                private double onewayPrice; //单程价格

                public int getEmpNumber() {
                    return empNumber;
                }

                public double getPrice() {
                    return price;
                }

                public double getOnewayPrice() {
                    return onewayPrice;
                }
            }
        }
    }
}
