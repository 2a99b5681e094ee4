package com.taobao.daldafen.desktop.mine.v4.data;

import com.taobao.daldafen.desktop.mine.v4.repo.IMtopData;

import java.io.Serializable;
import java.util.List;

/**
 * The content of the "mine" page as the server answers it: the account header, the member's
 * equities, the star level (or the CGS star rating), the property cards and the seller tools. A
 * section the server leaves out stays null.
 */
public class MineData extends IMtopData implements Serializable {

    /**
     * Empty when the server sent none of the page's sections.
     */
    @Override
    public boolean isDataEmpty() {
        return accountInfoDto == null && memberEquity == null && cgsStarData == null && myStar == null
                && myProperty == null && sellerFunctionDTO == null;
    }

    public AccountInfoDtoDTO accountInfoDto;
    public MemberEquityDTO memberEquity;
    public CgsStarLevelDTO cgsStarData;
    public MyStarDTO myStar;
    public MyPropertyDTO myProperty;
    public SellerFunctionDTODTO sellerFunctionDTO;

    /** The signed-in account shown in the page header. */
    public static class AccountInfoDtoDTO implements Serializable {
        public String portraitPath;
        public String name;
        public String companyName;
        public String shopUrl;
    }

    /** The membership: its type (the name of a member type), join year and equities. */
    public static class MemberEquityDTO implements Serializable {
        public String type;
        public String joinYear;
        public String equityDesc;
        public List<String> residualList;
        public Boolean hasMemberCenter;
    }

    /** The CGS star rating: estimated score, progress with its points, and the two abilities. */
    public static class CgsStarLevelDTO implements Serializable {
        public String starRatingEnabled;
        public String thresholdAllReached;
        public String pageLevelStar;
        public String disabledTitle;
        public String detailPageUrl;
        public String predictScore;
        public String alert;
        public String alertTitle;
        public ProgressDTO progress;
        public List<AbilityDTO> abilityList;

        public static class ProgressDTO implements Serializable {
            public String currentPosition;
            public String currentPositionText;
            public List<PointDTO> pointList;
        }

        /** A mark on the progress bar, at a position in percent. */
        public static class PointDTO implements Serializable {
            public String position;
            public String text;
        }

        public static class AbilityDTO implements Serializable {
            public String abilityName;
            public String score;
            public String cateLv2BeatRate;
        }
    }

    /** The star level with its equities and tasks. */
    public static class MyStarDTO implements Serializable {
        public String title;
        public String action;
        public String allTaskUrl;
        public StarMapDTO starMap;
        public List<EquityListDTO> equityList;
        public List<TaskListDTO> taskList;

        /** The current level between the previous and the next one. */
        public static class StarMapDTO implements Serializable {
            public StarDTO pre;
            public StarDTO current;
            public StarDTO next;
        }

        public static class StarDTO implements Serializable {
            public String starTitle;
            public String targetText;
            public String score;
            public Integer starLv;
        }

        public static class EquityListDTO implements Serializable {
            public String name;
            public String desc;
            public String iconUrl;
            public String count;
            public String type;
            public String action;
        }

        /** A task: its status is the name of a task status, its progress a fraction of 1. */
        public static class TaskListDTO implements Serializable {
            public String taskName;
            public String desc;
            public String status;
            public String statusDesc;
            public String award;
            public String progress;
            public String progressDesc;
            public String endTime;
            public String toFinishUrl;
            public String raidersUrl;
        }
    }

    /** The property cards: all assets, credit, and payment. */
    public static class MyPropertyDTO implements Serializable {
        public String typeName;
        public List<ListDTO> list;
        public PayDTO pay;

        public static class ListDTO implements Serializable {
            public String title;
            public String money;
            public String subMoney;
            public String action;
        }

        public static class PayDTO implements Serializable {
            public ViewDTO view;

            public static class ViewDTO implements Serializable {
                public String title;
                public String button;
                public String action;
            }
        }
    }

    /** The seller tools shown as a grid. */
    public static class SellerFunctionDTODTO implements Serializable {
        public String title;
        public List<ToolsDTO> tools;

        public static class ToolsDTO implements Serializable {
            public String key;
            public String title;
            public String iconUrl;
            public String action;
        }
    }
}
